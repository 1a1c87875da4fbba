/*
 * Loads the current user's moments from the server page by page and shows them in a list view.
 * When the activity is created, setupView reads an optional tab title from the arguments, then
 * loadData(true) starts from the first page. On success the returned items are appended to
 * mMomentData, the paging offset is updated, and the whole accumulated list is bound through
 * setMomentData. The OnRefreshListener, if any, is told when a load ends. myPrefs and mListView
 * must be set before the load; MomentListFragment_ sets them in onCreate and onViewChanged.
 */
package com.renrevia.app.folk.common.ui.fragment.moment;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.result.moment.MomentListResult;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MomentListFragment<T> extends BaseContentFragment {

    private static final String TAG = MomentListFragment.class.getSimpleName();
    ListView mListView;
    private OnRefreshListener mOnRefreshListener;
    private String mTabTitle;
    /**
     * Offset sent with the next request: reset to 0 on refresh and replaced by the server's offset
     * whenever that offset is non-zero.
     */
    private int mOffset = 0;
    /**
     * Becomes false once the server answers with offset 0, and true again on refresh.
     */
    private boolean mHasMore = true;
    private SimpleMomentListAdapter mMomentListAdapter;
    /**
     * Accumulates items across pages; this same list instance is what the adapter receives.
     */
    private List<MomentItem> mMomentData = new ArrayList<>();

    public MomentListFragment() {
        // required
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupView runs first so the tab title is read before any data arrives.
        setupView();
        loadData(true);
    }

    private void setupView() {
        Bundle args = getArguments();
        // Only a String stored under "object" becomes the tab title; any other value leaves
        // mTagTitle unchanged.
        if(args.containsKey("object")) {
            Object object = args.get("object");
            if(object instanceof String) {
                mTabTitle = (String)object;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadData(boolean isRefresh) {
        // A refresh clears the paging state and the stored items before the request, so items from
        // earlier pages are not shown twice.
        if(isRefresh) {
            mOffset = 0;
            mHasMore = true;
            mMomentData.clear();
        }
        // The request carries the login session id from prefs plus the current offset.
        final GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setOffset(mOffset);
        Call<MomentListResult> call = userBiz.momentList(param);
        call.enqueue(new MyCallback<MomentListResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentListResult result) {
                if(result.getData() != null) {
                    List<MomentItem> all = result.getData().getList();
                    if(all != null) {
                        mMomentData.addAll(all);
                    }
                    int offset = result.getData().getOffset();
                    // Example: a reply with offset 20 makes the next loadData(false) ask from 20;
                    // a reply with offset 0 sets mHasMore false and leaves mOffset at its last
                    // value.
                    if(offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                }
                // Runs even when getData() is null, so after a refresh the view is rebound to the
                // cleared, empty list.
                setMomentData(mListView, mMomentData);
            }

            @Override
            public void afterRequest() {
                if(mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshComplete();
                }
            }

            // Failures also notify the listener, so a waiting refresh indicator does not stay
            // pending.
            @Override
            public void onFailureRequest(Call<MomentListResult> call, Throwable t) {
                if(mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Reuses the adapter already attached to the view and only builds one on the first call, with
     * the round background and an option listener that reads the tapped item from the list.
     */
    private void setMomentData(AbsListView listView, final List<MomentItem> list) {
        // The cast throws ClassCastException if the view holds an adapter of another type.
        mMomentListAdapter = (SimpleMomentListAdapter) listView.getAdapter();
        if (mMomentListAdapter == null) {
            mMomentListAdapter = new SimpleMomentListAdapter(getActivity(),
                    list);
            mMomentListAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
            mMomentListAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {

                @Override
                public void onOption(int position) {
                    final MomentItem item = list.get(position);
                }
            });
            listView.setAdapter(mMomentListAdapter);
        } else {
            // Hands the adapter the same accumulated list instance again.
            mMomentListAdapter.refresh(list);
        }
    }

    public void loadMore() {
    }

    /**
     * May be null; both completion callbacks check for null before calling it.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void refresh() {
    }

    public interface OnRefreshListener {
        void onRefreshComplete();
    }
}
