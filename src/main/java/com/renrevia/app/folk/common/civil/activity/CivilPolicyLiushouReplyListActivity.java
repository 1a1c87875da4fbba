/*
 * Shows a paged, pull-to-refresh list of replies for questionId. onInit attaches an adapter over
 * zlist, configures the refresh frame and makes a first refresh fetch. fetch sends the session id,
 * questionId and a paging offset, and setData folds the answer into zlist and the paging state.
 * mOffset and mHasMore are the state shared between setData and the load-more handler. mPtrFrame
 * and questionId are not assigned in this class, so both must be set before onInit runs.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.civil.adapter.CivilPolicyLiushouReplyAdapter;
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
 * Paged list of replies for the item whose id is questionId, with pull-to-refresh and load-more.
 */
public class CivilPolicyLiushouReplyListActivity extends BaseActivity {
    View mEmptyView;
    long questionId;
    /**
     * The adapter's own list. It is cleared and appended in place, never replaced, so the adapter
     * keeps seeing the same object.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();
    PtrClassicFrameLayout mPtrFrame;
    RecyclerView recyclerView;
    private CivilPolicyLiushouReplyAdapter adapter;
    /**
     * Offset to send on the next load-more, taken from the last response. A refresh always sends 0
     * instead.
     */
    private int mOffset;
    /**
     * Becomes false once a response reports offset 0. Further load-more gestures then only close
     * the footer.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText("回复");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new CivilPolicyLiushouReplyAdapter(zlist);
        recyclerView.setAdapter(adapter);
        initRefresh();
        fetch(true);
    }

    void fetch(final boolean isRefresh) {
        showLoading("");

        // A refresh asks from offset 0, while load-more sends the stored mOffset.
        QaReplyListRequestBean requestBean = new QaReplyListRequestBean(myPrefs.sessionId().get(), isRefresh ? 0 : mOffset);
        requestBean.id = questionId;
        Call<QaReplyListResult> call = userBiz.qa_reply_list(requestBean);
        call.enqueue(new MyCallback<QaReplyListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaReplyListResult result) {
                setData(isRefresh, result);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaReplyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });

    }

    private void setData(boolean isRefresh, QaReplyListResult result) {
        // Clearing happens only when a response arrives, so the old rows stay visible until then
        // and a failed refresh leaves them in place.
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
            zlist.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().offset;
            // Offset 0 marks the last page. Example: the first page returns offset 20, so mOffset
            // becomes 20 and the next load-more requests from 20. If that page returns 0, mHasMore
            // turns false and mOffset stays 20.
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }
        adapter.notifyDataSetChanged();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test recyclerView instead of the frame's content view, so the
                // gestures follow the list's own scroll position.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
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
        // With pull-to-refresh off, the refresh starts on release, once the pull has passed 1.2
        // times the header height.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // The null check lets callbacks finish even if mPtrFrame was never bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
