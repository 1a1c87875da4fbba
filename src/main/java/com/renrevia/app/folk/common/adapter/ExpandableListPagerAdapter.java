/*
 * Pages a set of lists in a ViewPager, each page inflating a pull-to-refresh frame around a
 * ListView that MyExpandableListAdapter drives. Page data comes from either a position-keyed map
 * or a list of lists, whichever holds more entries, and getCount reports that larger size.
 * instantiateItem inflates a page, binds it through updateView and records it in mViewMap, so
 * loadComplete(int) can later find that page's refresh frame. Pull-down, load-more and item-action
 * events go to a single OnDataActionListener. Load-more permission per page comes from the
 * optional mHasMore map and defaults to true.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.ui.activity.CapableDetailsActivityCopy_;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpandableListPagerAdapter<T> extends PagerAdapter {

    /**
     * Filled only by the list constructor; just the outer list is copied, so the inner lists stay
     * shared with the caller.
     */
    private List<List<T>> mDataList = new ArrayList<>();
    private Context mContext;

    /**
     * Keyed by page position; a position with no entry gives that page null data.
     */
    private LinkedHashMap<Integer, List<T>> mDataMap = new LinkedHashMap<>();
    /**
     * Holds the last view inflated for each position and is replaced when a position is inflated
     * again; destroyItem does not remove entries.
     */
    private LinkedHashMap<Integer, View> mViewMap = new LinkedHashMap<>();
    /**
     * Per-position load-more flag set by setHasMore; a null map or a missing key means load-more
     * is allowed.
     */
    private HashMap<Integer, Boolean> mHasMore;

    private OnDataActionListener mOnDataActionListener;

    public ExpandableListPagerAdapter(Context context, LinkedHashMap<Integer, List<T>> map) {
        this.mContext = context;
        if (map != null){
            mDataMap.putAll(map);
        }
    }

    public ExpandableListPagerAdapter(Context context, List<List<T>> lists) {
        this.mContext = context;
        if (lists != null)
            mDataList.addAll(lists);
    }

    @Override
    public int getCount() {
        // The source that was filled decides the count, e.g. a map of 3 entries with an empty list
        // gives 3 pages.
        return Math.max(mDataList.size(), mDataMap.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View tView = View.inflate(mContext, R.layout.pager_expandable_listitem, null);
        container.addView(tView);
        // The page is bound after it is attached to the container and before it is recorded for
        // loadComplete lookups.
        updateView(tView, position);
        mViewMap.put(position, tView);
        return tView;
    }

    private void updateView(View tView, int position) {
        List<T> data = null;
        // Uses the same source that getCount measured: the map is looked up by position key, the
        // list by index.
        if (mDataMap.size() > mDataList.size()){
            data = mDataMap.get(position);
        }else {
            data = mDataList.get(position);
        }
        ListView listView = (ListView) tView.findViewById(R.id.listView);
        PtrClassicFrameLayout refreshView = (PtrClassicFrameLayout) tView.findViewById(R.id.refreshView);
        boolean canLoadMore = canLoadMore(position);
        // The flag is captured once per bind, so a later setHasMore reaches this page only after
        // it is rebound, e.g. through notifyDataSetChanged.
        initRefresh(refreshView, listView, canLoadMore);

        // Reuses the ListView's adapter when it already has one, otherwise creates one for this
        // page's data.
        MyExpandableListAdapter adapter = (MyExpandableListAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new MyExpandableListAdapter(mContext, data);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(data);
        }
        // Effectively final copy so the anonymous listeners below can capture this page's data.
        List<T> finalData = data;
        adapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int inflate) {
                // The click index points straight into this page's list; only CapableObject items
                // open the details screen, titled with the item's name plus a fixed suffix.
                T t = finalData.get(inflate);
                if (t instanceof CapableObject){
                    CapableObject capableObject = (CapableObject) t;
                    CapableDetailsActivityCopy_.intent(mContext).user(capableObject).title(capableObject.getName() + "的主页").start();
                }
            }
        });
        MyExpandableListAdapter finalAdapter = adapter;
        adapter.setActionListener(new MyExpandableListAdapter.ActionListener() {
            @Override
            public void onClick(int postId, int viewId) {
                if (mOnDataActionListener != null){
                    mOnDataActionListener.onClick(postId, viewId);
                }
            }

            @Override
            public void onClick(int position) {

            }

            @Override
            public void onExpandableClick(int i) {
                // Accordion rule: the tapped CapableObject toggles its expanded flag and every
                // other CapableObject collapses, e.g. tapping index 2 while index 0 is open closes
                // 0 and opens 2, and tapping 2 again closes it.
                for (int loop = 0; loop < finalData.size(); loop ++){
                    T t = finalData.get(loop);
                    if (t instanceof CapableObject){
                        CapableObject capableObject = (CapableObject) t;
                        if (i == loop){
                            capableObject.setExpandable(!capableObject.isExpandable());
                        }else {
                            capableObject.setExpandable(false);
                        }
                    }
                }
                // Rebinds the same list so the changed flags are redrawn.
                finalAdapter.refresh(finalData);
            }
        });
    }

    private boolean canLoadMore(int position) {
        // Values must be non-null, because the stored Boolean is unboxed on return.
        if (mHasMore != null && mHasMore.containsKey(position)){
            return mHasMore.get(position);
        }
        return true;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, which is how new data and hasMore flags reach pages already shown.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Calls notifyDataSetChanged, which through POSITION_NONE rebinds every page from the
     * adapter's own stored data.
     */
    public void refresh(int position, List<T> data) {
        notifyDataSetChanged();
    }

    public void setOnDataActionListener(OnDataActionListener listener){
        this.mOnDataActionListener = listener;
    }

    /**
     * onRefresh and onLoadMore carry no page position, so the receiver must track which page is
     * showing.
     */
    public interface OnDataActionListener{
        void onClick(int postId, int viewId);
        void onLoadMore();
        void onRefresh();
    }

    private void initRefresh(final PtrClassicFrameLayout refreshView, final View contentView, final boolean hasMore) {

        // Common frame setup from Utils is applied before this page's handler is installed.
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mOnDataActionListener != null) {
                    mOnDataActionListener.onRefresh();
                }
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With nothing more to load, the load-more gesture closes at once rather than
                // waiting for the owner to call loadComplete.
                if (hasMore) {
                    if (mOnDataActionListener != null) {
                        mOnDataActionListener.onLoadMore();
                    }
                } else {
                    ExpandableListPagerAdapter.this.loadComplete(refreshView);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The ListView, not the frame's own content argument, decides whether the list is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Same substitution for the bottom check, which then uses PtrDefaultHandler2's
                // default logic.
                return super.checkCanDoLoadMore(frame, contentView, footer);
            }
        });
    }

    private void loadComplete(PtrClassicFrameLayout refreshView) {
        if (refreshView != null)
            refreshView.refreshComplete();
    }

    public void setHasMore(HashMap<Integer, Boolean> map) {
        this.mHasMore = map;
    }

    /**
     * Called by the owner after a refresh or load ends; a position that was never instantiated is
     * ignored.
     */
    public void loadComplete(int i) {
        if (mViewMap.containsKey(i)){
            PtrClassicFrameLayout refreshView = (PtrClassicFrameLayout) mViewMap.get(i).findViewById(R.id.refreshView);
            loadComplete(refreshView);
        }
    }
}
