/*
 * Shows a paged list of satisfaction comments for the item named by id, fetched from one of two
 * list calls chosen by sari. onInit sets up pull-to-refresh and the adapter, then loads the first
 * page. Pulling down reloads from offset zero, and pulling up appends the next page while the
 * server's returned offset is nonzero. Each response replaces offset and mHasMore and appends to
 * mCommentsList, which the adapter shares.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.QuestionSatisfyAdapter;
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.QuestionListParam;
import com.renrevia.app.folk.common.net.result.QaCommentListData;
import com.renrevia.app.folk.common.net.result.QaCommentListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;

public class GroupQuestionSatisfyListActivity extends BaseActivity { 
    ListView mLv;
    PtrClassicFrameLayout mRefreshView;
    View mEmptyView;
    ArrayList<CommentsBean> mCommentsList = new ArrayList<>();
    /**
     * True while the last response returned a nonzero offset.
     */
    boolean mHasMore;
    private QuestionSatisfyAdapter questionSatisfyAdapter;
    long id;
    /**
     * Selects disaster_comment_list when true and qa_comment_list otherwise.
     */
    boolean sari;

    /**
     * Paging cursor sent with each request and replaced by the server's value on success.
     */
    int offset;
    void onInit() {
        initRefresh();

        setTitleText("满意度评价");

        questionSatisfyAdapter = new QuestionSatisfyAdapter(this, mCommentsList);
        mLv.setAdapter(questionSatisfyAdapter);
        loadData(true);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mRefreshView);
        mRefreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Tests mLv instead of the frame's content view, so load-more starts only when the
                // list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no pages left, completion is called at once so the load-more footer stops
                // instead of waiting on a request.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    private void loadComplete() {
        if (mRefreshView != null)
            mRefreshView.refreshComplete();
    }

    private void loadData(boolean refresh){

        // A refresh empties the list and restarts at offset 0 before the request is sent; the
        // adapter is refreshed only on success.
        if (refresh) {
            mCommentsList.clear();
            offset = 0;
        }

        QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
        param.setOffset(offset);
        param.id = id;

        Call<QaCommentListResult> call = null;
        if (sari) {
            call = userBiz.disaster_comment_list(param);
        } else {
            call = userBiz.qa_comment_list(param);
        }
        call.enqueue(new MyCallback<QaCommentListResult>(this,call) {

            @Override
            public void onSuccessRequest(QaCommentListResult result) {
                // The returned offset is the next cursor; e.g. a response of 20 sets mHasMore and
                // the next pull sends offset 20, while 0 ends paging.
                offset = result.getData().offset;
                if (offset == 0) {
                    mHasMore = false;
                } else {
                    mHasMore = true;
                }
                mCommentsList.addAll(result.getData().list);
                // The adapter is given the same list object and then redrawn.
                questionSatisfyAdapter.refresh(mCommentsList);
                questionSatisfyAdapter.notifyDataSetChanged();
                loadComplete();

            }

            @Override
            public void onFailureRequest(Call<QaCommentListResult> call, Throwable t) {
                // Stops the refresh animation before showing the error toast, and the list keeps
                // whatever it held before the request.
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

}
