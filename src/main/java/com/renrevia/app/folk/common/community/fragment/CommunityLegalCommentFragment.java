/*
 * Shows one adviser's comments as a paged list in a RecyclerView and asks the server for the next
 * page as the user scrolls. onInit reads the arguments, connects the adapter, layout manager and
 * endless-scroll listener, then requests the first page. fetch sends the session id, an offset and
 * the adviser id, and appends each returned page to mDataSet, the list the adapter displays. The
 * offset in each response becomes the next request's offset, and an offset of 0 stops further
 * load-more requests. onInit must run after mRecyclerView is bound and before any fetch, because
 * fetch uses endLessOnScrollListener.
 */
package com.renrevia.app.folk.common.community.fragment;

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

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EFragment
public class CommunityLegalCommentFragment extends BaseRefreshFragment2{
    private static final String TAG = CommunityLegalCommentFragment.class.getSimpleName();
    @ViewById(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewById(R.id.emptyView)
    View mEmptyView;

    /**
     * Checked by onLoadMore before it requests a page. It becomes false when a response carries
     * offset 0, and a successful refresh sets it back to true.
     */
    private boolean mHasMore = true;
    /**
     * Read with getInt from the "moduleId" argument and widened to long.
     */
    private long mModuleId;
    /**
     * The adapter is given this same list instance, so the code changes it in place and calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<MentalityCommentBean> mDataSet = new ArrayList<>();
    private MentalityCommentAdapter mAdapter;
    /**
     * Holds the offset the server returned last. Load-more requests send it, and refresh requests
     * send 0 instead.
     */
    private int mOffset = 0;
    EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Sent as adviserId on every request. It stays 0 when the "id" argument is absent.
     */
    private long id;

    /**
     * CommunityLegalCommentFragment_.onViewChanged calls this after it has looked up mRecyclerView
     * and mEmptyView. It runs again each time the view is recreated.
     */
    void onInit(){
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
        mRecyclerView.setNestedScrollingEnabled(true);

        mRecyclerView.setAdapter(mAdapter);
        // The listener is built on the same layout manager that this list uses. Its onLoadMore
        // sends a page request only while mHasMore is true, so scrolling past the last page does
        // nothing.
        endLessOnScrollListener=new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (mHasMore){
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);



        // The first load is a refresh, so it asks for offset 0 and resets the listener's previous
        // total.
        fetch(true);
    }

    private void showDetails( ArticlesBean articles) {
    }

    /**
     * A refresh asks for offset 0 (its success restarts paging) and zeroes the listener's previous
     * total so load-more detection starts over. Otherwise it asks for the page at mOffset.
     */
    public void fetch(final boolean refresh) {
        // The loading indicator is closed on both success and failure.
        showLoading("");
        if (refresh) {
            // The reset happens before the request goes out, so the listener starts counting from
            // zero for the new first page.
            endLessOnScrollListener.setPreviousTotal(0);
        }
        CommentListRequestBean commentListRequestBean=new CommentListRequestBean(myPrefs.sessionId().get(),refresh ? 0 : mOffset);
        commentListRequestBean.adviserId=id;
        Call<CommentListResult> call = userBiz.community_legal_comment(commentListRequestBean);
        call.enqueue(new MyCallback<CommentListResult>(CommunityLegalCommentFragment.this,call) {

            @Override
            public void onSuccessRequest(CommentListResult response) {
                closeLoading();
                // Paging state is reset only when the refresh actually succeeds. After a failed
                // refresh, the old offset and mHasMore remain.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                }
                // The old rows are cleared only when the new response arrives, so the previous
                // list stays visible while the request is pending.
                if (refresh && !mDataSet.isEmpty()) {
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }
                CommentListData commentListData= response.getData();
                if (commentListData!=null){
                    // For example, a response offset of 20 sets mOffset to 20, and the next
                    // load-more sends 20. A response offset of 0 sets mHasMore to false and leaves
                    // mOffset at its previous value.
                    int offsetTmp=commentListData.offset;
                    // an offset of 0 means there are no more pages
                    if (offsetTmp== 0){
                        mHasMore=false;
                    }else{
                        mOffset = offsetTmp;
                    }
                    List<MentalityCommentBean> list=commentListData.list;
                    // A null or empty page leaves mDataSet unchanged, but the offset handling
                    // above still applies.
                    if (list!=null&&!list.isEmpty()){
                        mDataSet.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // This runs even when the response data is null, so an empty first page still
                // shows the empty view.
                updateData();
            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable t) {
                // A failure does not change mOffset or mHasMore, so the next load-more asks for
                // the same offset again.
                closeLoading();

            }

            @Override
            public void afterRequest() {

            }
        });
    }
    private void updateData() {
        if (mEmptyView != null) {
            // The empty view is shown exactly when mDataSet has no rows. The null check is needed
            // because onDestroyView in the subclass clears this field.
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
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
