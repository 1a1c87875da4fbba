/*
 * Shows the replies to one consultation id as a paged list. onCreate inflates the layout, then
 * onInit attaches the adapter over the shared replyList, sets up the pull frame and requests the
 * first page. fetch sends the session id and an offset and enqueues the call. A successful
 * response goes to setData, which resets on refresh, appends the page, records the next offset and
 * toggles the empty view. Completion and failure both end the pull animation and the loading
 * indicator. id, mPtrFrame and mEmptyView are never assigned here, so a subclass must set them
 * before onInit runs.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationReplyListResult;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentReplyAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyIndexRequestBean;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 全部回复: the replies to one policy consultation (id), paged by the server's offset, with
 * pull-to-refresh and load-more.
 */
public class CivilPolicyConsultationReplyListActivity extends BaseActivity {
    View mEmptyView;
    long id;
    /**
     * The adapter holds this same list object, so the list is changed in place with clear and
     * addAll followed by notifyDataSetChanged, and is never replaced.
     */
    ArrayList<AppointmentReplyBean> replyList = new ArrayList<>();
    PtrClassicFrameLayout mPtrFrame;
    RecyclerView recyclerView;
    private MentalityAppointmentReplyAdapter adapter;
    /**
     * Offset of the next page. It is 0 for a refresh and is then taken from each response.
     */
    private int mOffset;
    /**
     * Set false when a response carries offset 0. From then on, load-more only closes the footer
     * until a refresh sets it true again.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText("全部回复");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new MentalityAppointmentReplyAdapter(replyList);
        recyclerView.setAdapter(adapter);
        initRefresh();
        fetch(true);
    }

    void fetch(final boolean isRefresh) {
        showLoading("");
        // A refresh asks for offset 0 whatever mOffset holds, while load-more sends the offset
        // returned by the previous response.
        AppointReplyIndexRequestBean requestBean = new AppointReplyIndexRequestBean(myPrefs.sessionId().get(), isRefresh ? 0 : mOffset);
        requestBean.id = id;
        Call<PolicyConsultationReplyListResult> call = userBiz.civil_policy_reply_index(requestBean);
        call.enqueue(new MyCallback<PolicyConsultationReplyListResult>(this, call) {
            @Override
            public void onSuccessRequest(PolicyConsultationReplyListResult result) {
                setData(isRefresh, result);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyConsultationReplyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    private void setData(boolean isRefresh, PolicyConsultationReplyListResult result) {
        // State is reset only when the refresh response arrives, so the old rows stay on screen
        // while it loads.
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
            replyList.clear();
        }
        if (result.getData() != null) {
            // an offset of 0 means there are no further pages
            if (result.getData().offset == 0) {
                mHasMore = false;
            } else {
                // Example: a response with offset 20 makes the next load-more request offset 20. A
                // later response with offset 0 leaves mOffset at 20 and stops paging.
                mOffset = result.getData().offset;
            }
            replyList.addAll(result.getData().list);
        }
        adapter.notifyDataSetChanged();
        mEmptyView.setVisibility(replyList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list is tested instead of the content view, so load-more starts only when
                // the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    // No request is sent, but the footer must still be closed or it would stay
                    // open.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
