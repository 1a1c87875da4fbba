/*
 * Shows the questions this user has been invited to answer as a paged list, with pull-down refresh
 * and pull-up load-more. init installs the refresh handler and starts the first load. loadData
 * asks for offset 0 or the stored mOffset, and its callback appends the rows to mDataList, updates
 * the paging state and passes the whole list to the adapter through setData. Tapping a row opens
 * the question details screen marked as an invitation. The view fields must be set before init
 * runs, and onDestroy stops the adapter's playback.
 */
package com.renrevia.app.folk.common.question.fragment;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.InviteAnswerListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 已收邀请列表
 */
public class QuestionInviteListFragment extends BaseFragment {
    /**
     * These view fields are package-private so the subclass can set them. They are nulled when the
     * view is destroyed, which is why the callbacks check them for null.
     */
    ListView listView;
    View emptyView;
    PtrClassicFrameLayout refreshView;

    /**
     * Created on the first successful load and reused afterwards, so release has nothing to stop
     * before that.
     */
    private InviteAnswerListAdapter mAdapter;
    /**
     * Rows from every page loaded so far. It is cleared only when a refresh succeeds, so a failed
     * refresh keeps the old rows on screen.
     */
    private List<QuestionBean> mDataList = new ArrayList<>();
    /**
     * Starts false, is set true when a refresh succeeds, and becomes false once the server returns
     * offset 0.
     */
    private boolean mHasMore;
    /**
     * Offset to send on the next load-more, taken from the last response with a nonzero offset.
     */
    private int mOffset;

    /**
     * Holds only the most recent request; each load overwrites it.
     */
    private Call<GroupQuestionResult> call;

    /**
     * Must run after the views are bound, because initRefresh dereferences refreshView straight
     * away.
     */
    void init() {
        initRefresh();
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
    }

    private void initRefresh() {
        // The shared frame setup runs before the handler is attached.
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes listView instead of the frame's content view, so load-more depends on the
                // list reaching its bottom.
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, loadComplete ends the footer animation without making a
                // request.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

        });
    }

    private void setData(List<QuestionBean> list) {
        // A response can arrive after onDestroyView has nulled listView; in that case the update
        // is skipped.
        if (listView == null) return;
        setMyQuestData(list);
        if (list == null || list.isEmpty()) {
            // The empty view is attached only once, and only when the list is empty. After that,
            // ListView shows it whenever the adapter has no rows.
            if (listView.getEmptyView() == null) listView.setEmptyView(emptyView);
        }
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new InviteAnswerListAdapter(getActivity(), list);
        }
        // Reattaches the adapter when the view has been recreated with a new ListView.
        if (mAdapter != listView.getAdapter()) {
            listView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        // The listener is replaced on every update. list is mDataList, so a tapped position
        // indexes the rows of all loaded pages.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(list.get(position));
            }
        });
    }

    private void loadData(final boolean refresh) {
        showLoading("");
        // A refresh always asks for offset 0; a load-more sends the offset from the previous page.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);

        call = userBiz.questionReceived(param);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                // The reset happens only on success, so a failed refresh leaves both the paging
                // state and the rows unchanged.
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                QuestionList data;
                List<QuestionBean> list = null;
                if (result.getData() != null) {
                    // For example, a response with offset 20 stores 20 for the next load-more. A
                    // later response with offset 0 sets mHasMore false, and the next pull-up then
                    // ends without a request.
                    int offset = result.getData().getOffset();

                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    data = result.getData();
                    list = data.getList();
                }
                if (list != null) mDataList.addAll(list);
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {
                // Hides the loading indicator shown at the start of loadData.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                // Paging state is left unchanged, so the next load-more retries with the same
                // offset.
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        if (refreshView != null) refreshView.refreshComplete();
        closeLoading();
    }

    private void showQuestionDetails(QuestionBean bean) {
        // inviteMeAnswer(true) tells the details screen that the question came from an invitation.
        GroupQuestionDetailsActivity_
                .intent(this)
                .groupId(bean.getGroupId())
                .inviteMeAnswer(true)
                .questionId(bean.getId())
                .start();
    }

    /**
     * Lets outside code reload the list from its first page.
     */
    public void refresh() {
        loadData(true);
    }
}
