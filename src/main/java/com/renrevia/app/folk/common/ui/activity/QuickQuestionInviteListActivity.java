/*
 * Lists questions the user has been asked to answer, in a paged list with pull-down refresh and
 * pull-up load-more, and opens a question's details on tap. loadData requests a page by offset and
 * merges it into mDataList. mOffset and mHasMore carry the paging state, and a successful refresh
 * resets them. The list reloads from the first page on every onResume. onDestroy stops the
 * adapter's playback and cancels the last request.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.InviteAnswerListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class QuickQuestionInviteListActivity extends BaseDetailsActivity {

    PtrClassicFrameLayout mPtrFrame;
    ListView mListView;
    View mEmptyView;

    private List<QuestionBean> mDataList = new ArrayList<>();
    private InviteAnswerListAdapter mAdapter;
    /**
     * Offset for the next load-more, copied from the server's last non-zero offset.
     */
    private int mOffset;
    /**
     * Starts false and only a successful refresh sets it true, so load-more before then closes
     * without a request.
     */
    private boolean mHasMore;
    /**
     * Latest request, kept so onDestroy can cancel it.
     */
    private Call<GroupQuestionResult> call;


    void init(){
        setTitleText("提醒");
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from offset 0 every time the screen comes to the front, including its first
        // start.
        loadData(true, 0);
    }

    @Override
    protected void onDestroy() {
        // Stops the adapter's playback and animations before the activity is torn down.
        release();
        // Cancels the last request only if it has not already been cancelled.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With paging ended, the gesture is closed at once without a request.
                if (mHasMore) {
                    loadData(false, 0);
                } else {
                    loadComplete();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, 0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }
        });

    }

    private void setData(List<QuestionBean> list) {
        setMyQuestData(list);
        // The empty view is set only on the first empty result; from then on the ListView shows it
        // by itself whenever the adapter is empty.
        if ((list == null || list.isEmpty()) && mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
        }
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        if (mAdapter == null) {
            // Built on the first call with mDataList; later calls reuse the same adapter.
            mAdapter = new InviteAnswerListAdapter(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        // The listener is set again on each call; list is mDataList, so pos indexes the rows
        // shown.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                showQuestionDetails(list.get(pos));
            }
        });
    }

    private void loadData(final boolean refresh, long delay) {
        showLoading("");
        // A refresh asks for offset 0; its success restarts paging and re-enables load-more.
        OffsetParam p = new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        call = userBiz.questionReceived(p);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult body) {
                List<QuestionBean> temp = null;
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                if(body.getData()!=null){
                    // Example: a reply with offset 10 makes the next load-more ask for 10, while a
                    // reply with offset 0 sets mHasMore false.
                    int offset = body.getData().getOffset();
                    if (offset == 0)
                        mHasMore = false;
                    else
                        mOffset = offset;
                    temp = body.getData().getList();
                }

                // temp stays null when the reply has no data, so the list keeps only what remains
                // after any refresh clearing.
                if (temp != null) {
                    mDataList.addAll(temp);
                }

                setData(mDataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {
                // Closes loading once the request ends; loadComplete closes it too, so both
                // success and failure dismiss it.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    void onClickView(View view){
        if (view.getId() == R.id.iv_back) {
            // Reports RESULT_OK to the caller however the screen is left through this button.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showQuestionDetails(QuestionBean qb) {
        // Opens the details with the group id, the question id and inviteMeAnswer set to true.
        GroupQuestionDetailsActivity_.intent(this)
                .groupId(qb.getGroupId())
                .inviteMeAnswer(true)
                .questionId(qb.getId())
                .start();
    }
}
