/*
 * Shows the current sessions as a vertical list of two-line rows, with the title above the unread
 * count, and hands a tapped row's SessionInfo to the listener given to setSessionClick.
 * initDefault must run first. It creates the list and its adapter and registers a SessionManager
 * listener, and only that listener ever replaces the rows. loadDataAndrefresh and deleteSession
 * just ask the manager to act, so the list changes only once the manager reports sessions back.
 */
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.api.session.ISessionAdapter;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表面板：名称与未读数，点击交给 SessionClickListener
 */
public class SessionPanel extends LinearLayout {

    /**
     * Both the list and the adapter are null until initDefault runs, so getmSessionList and
     * getSessionAdapter return null before then.
     */
    private SessionListView mSessionList;
    private SessionAdapter mAdapter;
    /**
     * This may stay null, in which case taps are ignored.
     */
    private SessionClickListener mSessionClick;

    /**
     * Neither constructor builds the list, so initDefault must still be called.
     */
    public SessionPanel(Context context) {
        super(context);
    }

    public SessionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDefault() {
        setOrientation(VERTICAL);
        mSessionList = new SessionListView(getContext());
        mAdapter = new SessionAdapter();
        mSessionList.setAdapter(mAdapter);
        mSessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof test also rejects null, so a tap on a row without a SessionInfo
                // item does nothing.
                Object item = parent.getItemAtPosition(position);
                if (mSessionClick != null && item instanceof SessionInfo) {
                    mSessionClick.onSessionClick((SessionInfo) item);
                }
            }
        });
        addView(mSessionList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SessionManager.getInstance().setSessionListener(new SessionManager.SessionListener() {
            @Override
            public void onSessionsChanged(final List<SessionInfo> sessions) {
                // Posting moves setData onto the panel's UI thread, whatever thread the manager
                // calls from, because notifyDataSetChanged must run there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(sessions);
                    }
                });
            }
        });
    }

    public void setSessionClick(SessionClickListener sessionClick) {
        mSessionClick = sessionClick;
    }

    public SessionListView getmSessionList() {
        return mSessionList;
    }

    public ISessionAdapter getSessionAdapter() {
        return mAdapter;
    }

    /**
     * Passes null to loadSession, and the loaded sessions arrive only through the listener set in
     * initDefault.
     */
    public void loadDataAndrefresh() {
        SessionManager.getInstance().loadSession(null);
    }

    public void deleteSession(SessionInfo session) {
        SessionManager.getInstance().deleteSession(session);
    }

    private static class SessionAdapter extends BaseAdapter implements ISessionAdapter {

        private final List<SessionInfo> mData = new ArrayList<>();

        /**
         * Replaces the rows with a copy of the given list's entries, so later changes to that list
         * don't show until the next call; a null list throws at addAll.
         */
        void setData(List<SessionInfo> data) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public SessionInfo getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and a row is inflated only when none is given; attachToRoot
            // is false because the ListView adds the row itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // An unread count of 3 shows as "3条未读消息", while zero or less leaves the second line
            // empty.
            SessionInfo info = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getTitle());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getUnRead() > 0 ? info.getUnRead() + "条未读消息" : "");
            return convertView;
        }
    }
}
