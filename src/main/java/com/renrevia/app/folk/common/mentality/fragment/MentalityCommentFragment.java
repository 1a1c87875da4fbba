/*
 * Shows a paged list of comments in a RecyclerView, loaded through userBiz.comment_consultant.
 * onInit reads moduleId and id from the arguments, sets up the adapter and an
 * EndLessOnScrollListener, then runs a first refresh fetch. Scrolling to the end calls
 * fetch(false) while mHasMore is true. Each fetch sends offset 0 on refresh or the stored mOffset
 * otherwise, appends returned comments to mDataSet, which the adapter shares, and updates the
 * empty view. onInit needs mRecyclerView bound before it runs, since it uses it directly.
 */
package com.renrevia.app.folk.common.mentality.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.mentality.adapter.MentalityCommentAdapter;
import com.renrevia.app.folk.common.mentality.bean.CommentListData;
import com.renrevia.app.folk.common.mentality.bean.CommentListRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityCommentBean;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MentalityCommentFragment extends BaseRefreshFragment2 {
    /**
     * Read from the arguments as an int, then sent as the stars filter of every request.
     */
    private long mModuleId;

    private static final String TAG = MentalityCommentFragment.class.getSimpleName();
    RecyclerView mRecyclerView;

    View mEmptyView;

    private MentalityCommentAdapter mAdapter;
    EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Becomes false when a response reports offset 0; the scroll listener checks it before loading
     * more, and a successful refresh sets it back to true.
     */
    private boolean mHasMore = true;
    private long id;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged; replacing it would detach it from the adapter.
     */
    private List<MentalityCommentBean> mDataSet = new ArrayList<>();
    /**
     * Offset for the next load-more request, taken from the last response whose offset was
     * non-zero.
     */
    private int mOffset = 0;

    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                // Read with getInt, so a value stored under this key as another type yields 0.
                mModuleId = getArguments().getInt("moduleId");
            }
            if (getArguments().containsKey("id")) {
                id = getArguments().getLong("id");
            }
        }


        mAdapter = new MentalityCommentAdapter(mDataSet);
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        // Built before the first fetch, because fetch(true) calls setPreviousTotal on this
        // listener.
        endLessOnScrollListener = new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);

        fetch(true);
    }

    /**
     * On refresh, requests offset 0 and clears old rows once the response arrives; otherwise
     * requests from mOffset and appends. Repeat load-more calls are held back by the scroll
     * listener's loading flag, not by this method.
     */
    public void fetch(final boolean refresh) {
        showLoading("");

        if (refresh) {
            // Resets the listener's baseline to 0 so that the first page after clearing counts as
            // growth and load-more can fire again.
            endLessOnScrollListener.setPreviousTotal(0);
        }

        CommentListRequestBean param = new CommentListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.stars = (int) mModuleId;
        param.id = id;

        Call<CommentListResult> call = userBiz.comment_consultant(param);
        call.enqueue(new MyCallback<CommentListResult>(MentalityCommentFragment.this, call) {
            @Override
            public void onSuccessRequest(CommentListResult data) {
                closeLoading();
                // Clearing waits for the response, so old rows stay visible meanwhile and a failed
                // refresh leaves them in place.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    if(!mDataSet.isEmpty())
                        mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }

                CommentListData listData = data.getData();
                if (listData != null) {
                    int offset = listData.offset;
                    // A response offset of 20 is stored for the next fetch(false); offset 0 marks
                    // the last page, stops paging and leaves mOffset unchanged.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    List<MentalityCommentBean> list = listData.list;
                    // A null or empty page appends nothing and skips the adapter update.
                    if (list != null && !list.isEmpty()) {
                            mDataSet.addAll(list);
                            mAdapter.notifyDataSetChanged();
                    }
                }

                // Runs even when the payload is null, so the empty view matches mDataSet after
                // every successful response.
                updateData();

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable error) {
                // Only hides the indicator; mOffset, mHasMore and the rows stay as they were, and
                // with no new items the listener's loading flag stays set until a refresh.
                closeLoading();
            }
        });
    }


    /**
     * mEmptyView is null when the layout lacks emptyView or after onDestroyView, so the null check
     * is needed.
     */
    private void updateData() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reloads from offset 0 through fetch(true).
     */
    @Override
    public void onRefresh() {
        fetch(true);
    }

    private void showDetails(ArticlesBean module) {

    }

    @Override
    public void onRefresh(RefreshLayout layout) {
    }

}
