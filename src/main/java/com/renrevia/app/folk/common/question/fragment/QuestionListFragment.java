/*
 * Shows a paged list of questions from groups, limited to the logged-in user's own questions when
 * the "myQuestion" argument is true. init reads that argument, installs the refresh handler and
 * loads the first page. Each request sends the session id, an offset, the ts token saved from the
 * previous response and a user id (0 when the list is not limited). The success callback updates
 * the paging state, ts and the isWorkbenMember flag, then refills the adapter through setData. An
 * event-bus message with the tag "refresh_quick_question_list", or a call to refresh(), reloads
 * from the first page.
 */
package com.renrevia.app.folk.common.question.fragment;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class QuestionListFragment extends BaseFragment {
    ListView listView;
    View emptyView;
    PtrClassicFrameLayout refreshView;

    private QuestionListAdapter mAdapter;
    private List<QuestionBean> mDataList = new ArrayList<>();
    private boolean mHasMore;
    private int mOffset;

    /**
     * Taken from the latest response that has data and copied onto the adapter at each update.
     */
    private int isWorkbenMember;
    private boolean myQuestion;
    /**
     * Stays 0 unless myQuestion is true, and is sent as the user id on every request.
     */
    private long mLoginUserId = 0L;
    /**
     * Token returned by the last successful response and sent with the next request, including
     * refreshes; it starts empty.
     */
    private String mTs = "";

    void init() {
        // myQuestion stays false when there are no arguments or the key is absent.
        if (getArguments() != null && getArguments().containsKey("myQuestion")) {
            myQuestion = getArguments().getBoolean("myQuestion");
        }
        if (myQuestion){
            mLoginUserId = myPrefs.id().get();
        }
        initRefresh();
        // Only the first load shows the loading indicator; later loads go straight to loadData.
        showLoading("");
        loadData(true, mLoginUserId);
    }

    /**
     * 初始化下拉刷新和上拉加载
     */
    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false, mLoginUserId);
                } else {
                    loadComplete();
                    // When there are no more pages, the footer is closed and a toast tells the
                    // user.
                    MyToastUtils.showToast("没有更多数据啦");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, mLoginUserId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        if (mAdapter != null){
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
    }

    /**
     * 加载数据
     *
     * @param refresh 是否从头加载
     * @param userId  用户id
     */
    private void loadData(final boolean refresh, long userId) {
        QuestionSearchParam param = new QuestionSearchParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        // ts is sent even on a refresh; it is never reset to empty here.
        param.setTs(mTs);
        param.setUserId(userId);

        Call call = userBiz.questionFromGroup(param);
        // The request start time is logged with its formatted form for tracing.
        long starttime = new Date().getTime();
        LogUtils.e(">>>", "执行了question/fromGroup时间戳：" + starttime+"时间" +DateUtils.getFormatTime(String.valueOf(starttime)));
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call){

            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                QuestionList data;
                List<QuestionBean> list = null;
                if (result.getData() != null) {
                    data = result.getData();
                    // The flag is stored before setData, so the adapter receives this response's
                    // value.
                    isWorkbenMember = data.isWorkbenMember;
                    int offset = result.getData().getOffset();
                    mTs = result.getData().getTs();

                    // For example, offset 30 stores 30 for the next load-more, while offset 0
                    // marks the end. A refresh always restarts at offset 0.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = result.getData().getList();
                }
                if (list != null) mDataList.addAll(list);
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }

            // Left empty; the indicator is closed through loadComplete on both success and
            // failure.
            @Override
            public void afterRequest() {

            }
        });
    }

    private void setData(List<QuestionBean> list) {
        if (listView == null) return;
        setMyQuestData(list);
        // Attached on every update; ListView shows it only while the adapter has no rows.
        listView.setEmptyView(emptyView);
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter(getActivity(), list);
        }
        if (mAdapter != listView.getAdapter()) {
            listView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mAdapter.isWorkbenMember = isWorkbenMember;
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // list is mDataList, so a tapped position maps into all loaded pages.
                showQuestionDetails(list.get(position));
            }
        });
    }

    private void showQuestionDetails(QuestionBean bean) {
        GroupQuestionDetailsActivity_
                .intent(this)
                .groupId(bean.getGroupId())
                .questionId(bean.getId())
                .start();
    }

    private void loadComplete() {
        if (refreshView != null) refreshView.refreshComplete();
        closeLoading();
    }

    /**
     * The string payload is ignored; any post with this tag reloads the first page for the same
     * user filter.
     */
    @Subscriber(tag = "refresh_quick_question_list")
    private void refresh(String string) {
        loadData(true, mLoginUserId);
    }

    public void refresh() {
        loadData(true, mLoginUserId);
    }
}
