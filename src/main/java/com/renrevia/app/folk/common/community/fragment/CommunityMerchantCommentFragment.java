/*
 * Shows one store's comments as a paged list and loads the next page as the user scrolls, in the
 * same pattern as the legal comment list. onInit, which runs after view injection, paints fl_root
 * white, reads the arguments, connects the adapter and scroll listener, then requests the first
 * page. fetch sends the session id, an offset, a star filter taken from "moduleId" and the store
 * id. It appends each returned page to mDataSet and stores the returned offset for the next
 * request, where 0 stops paging. After each page with data, it posts the response's object on
 * EventBus under the tag "update_merchant_comment_number".
 */
package com.renrevia.app.folk.common.community.fragment;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.mentality.adapter.MentalityCommentAdapter;
import com.renrevia.app.folk.common.mentality.bean.CommentListData;
import com.renrevia.app.folk.common.mentality.bean.CommentListRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityCommentBean;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EFragment
public class CommunityMerchantCommentFragment extends BaseRefreshFragment2{
    private static final String TAG = CommunityMerchantCommentFragment.class.getSimpleName();
    @ViewById(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewById(R.id.emptyView)
    View mEmptyView;
    /**
     * The id is taken from the field name, so the layout needs a view with id fl_root; onInit
     * dereferences it without a null check.
     */
    @ViewById
    View fl_root;
    /**
     * Checked by onLoadMore. It becomes false when a response offset is 0 and is reset by a
     * successful refresh.
     */
    private boolean mHasMore = true;
    /**
     * Read with getInt from "moduleId" and sent, cast back to int, as the stars filter on every
     * request.
     */
    private long mModuleId;
    /**
     * The adapter shares this list instance, so it is changed in place.
     */
    private List<MentalityCommentBean> mDataSet = new ArrayList<>();
    private MentalityCommentAdapter mAdapter;
    private int mOffset = 0;
    EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Sent as storeId on every request. It is 0 when the "id" argument is absent.
     */
    private long id;
    @AfterViews
    void onInit(){
        fl_root.setBackgroundColor(Color.WHITE);
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                mModuleId = getArguments().getInt("moduleId");
            }
            if (getArguments().containsKey("id")) {
                 id = getArguments().getLong("id");
            }
        }

        mAdapter = new MentalityCommentAdapter(mDataSet);

        final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this.getActivity(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // Load-more requests go out only while mHasMore is true.
        endLessOnScrollListener=new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (mHasMore){
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);



        // The initial load is a refresh, which asks for offset 0.
        fetch(true);
    }

    /**
     * A refresh asks for offset 0 (its success restarts paging) and zeroes the listener's count.
     * Otherwise it asks for the page at mOffset.
     */
    public void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            // The listener's previous total is reset before the request, so load-more detection
            // starts over for the new first page.
            endLessOnScrollListener.setPreviousTotal(0);
        }
        CommentListRequestBean commentListRequestBean=new CommentListRequestBean(myPrefs.sessionId().get(),refresh ? 0 : mOffset);
        // The value came from getInt, so narrowing it back to int loses nothing.
        commentListRequestBean.stars=(int) mModuleId;
        commentListRequestBean.storeId=id;
        Call<CommentListResult> call = userBiz.store_comment_list(commentListRequestBean);
        call.enqueue(new MyCallback<CommentListResult>(CommunityMerchantCommentFragment.this,call) {

            @Override
            public void onSuccessRequest(CommentListResult response) {
                closeLoading();
                // The paging state is reset only when the refresh succeeds.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                }
                // The old rows are cleared only when new data arrives, so they stay visible while
                // the request is pending.
                if (refresh && !mDataSet.isEmpty()) {
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }
                CommentListData commentListData= response.getData();
                if (commentListData!=null){
                    int offsetTmp=commentListData.offset;
                    // an offset of 0 means there are no more pages
                    if (offsetTmp== 0){
                        mHasMore=false;
                    }else{
                        mOffset = offsetTmp;
                    }
                    List<MentalityCommentBean> list=commentListData.list;
                    if (list!=null&&!list.isEmpty()){
                        mDataSet.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Posted after every successful response with non-null data, including
                    // load-more pages, so subscribers receive the object from the most recent
                    // page. response.getData() is the same object as commentListData here.
                    EventBus.getDefault().post(response.getData().object,"update_merchant_comment_number");
                }
                // This runs even when the data is null, so an empty first page shows the empty
                // view.
                updateData();
            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable t) {
                // A failure does not change the offset or mHasMore, so the next load-more repeats
                // the same offset.
                closeLoading();

            }

            @Override
            public void afterRequest() {

            }
        });
    }
    private void updateData() {
        if (mEmptyView != null) {
            // The empty view is shown exactly when no rows are loaded. The check skips a view that
            // has not been bound.
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
    private void showDetails( ArticlesBean articles) {
    }
    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from offset 0 through the same path as the first load.
        fetch(true);
    }

    @Override
    public void onRefresh(RefreshLayout mRefreshLayout) {

    }
}
