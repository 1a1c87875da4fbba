/*
 * Shows a paged list of policy consultations with pull-to-refresh and load-more. onCreate sets the
 * layout, and the subclass binds views when that happens. onInit sets the title, shows a button
 * that opens the create screen, attaches the adapter to zlist and fetches the first page.
 * initRefresh then connects the refresh frame. fetch asks userBiz.civil_policy_index for a page by
 * offset, and setData merges the result into zlist and updates mOffset and mHasMore. A tagged
 * event-bus message also triggers a full refresh.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.civil.adapter.CivilPolicyConsultationListAdapter;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationListData;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class CivilPolicyConsultationListActivity extends BaseActivity {

    TextView tv_submit;
    LinearLayout submitView;
    PtrClassicFrameLayout mPtrFrame;
    RecyclerView recyclerView;
    View mEmptyView;
    CivilPolicyConsultationListAdapter adapter;
    /**
     * Owned here and shared with the adapter by reference. It is changed in place and followed by
     * notifyDataSetChanged, so the same list object must never be replaced.
     */
    ArrayList<QaBean> zlist=new ArrayList<>();
    /**
     * Offset returned by the server for the next page. A refresh always requests 0 regardless of
     * this value.
     */
    private int mOffset = 0;
    private String mTs = "";
    /**
     * Cleared when a page comes back with offset 0. onLoadMoreBegin then only closes the footer.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the subclass this call binds tv_submit, submitView, mPtrFrame and mEmptyView, which
        // onInit and initRefresh rely on.
        setContentView(R.layout.activity_list_refresh);
        onInit();
        // Runs after onInit because the handlers below read recyclerView, which onInit assigns.
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the RecyclerView instead of the frame's content view, so load-more starts
                // only when the list itself reaches its end.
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
                // Refresh is allowed only when the RecyclerView is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Pulling must reach 1.2 times the header height, at 1.7 resistance. Because
        // pull-to-refresh is off, the refresh starts on release, and the header stays visible
        // while the request runs.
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
        // Closes the loading indicator opened by fetch, whether or not the frame exists.
        closeLoading();
    }

    void onInit() {
        setTitleText("政策咨询");
        submitView.setVisibility(View.VISIBLE);
        tv_submit.setText("在线咨询");
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the create screen. The list only reloads on its own through the refresh
                // subscriber.
                CivilPolicyConsultationCreateActivity_.intent(CivilPolicyConsultationListActivity.this).start();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        adapter = new CivilPolicyConsultationListAdapter(zlist);
        recyclerView.setAdapter(adapter);
        fetch(true);
    }

    void fetch(final boolean refresh) {
        showLoading("");
        // Example: a page that returned offset 20 makes the next load-more send 20, while a
        // refresh sends 0.
        Call<PolicyConsultationListResult> mPolicyMainListCall = userBiz.civil_policy_index(new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset));
        mPolicyMainListCall.enqueue(new MyCallback<PolicyConsultationListResult>(this, mPolicyMainListCall) {
            @Override
            public void onSuccessRequest(PolicyConsultationListResult data) {
                setData(refresh, data);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyConsultationListResult>call, Throwable e) {
                // Also closes the frame here, so a failed request does not leave the header or
                // footer spinning.
                loadComplete();
                Utils.showErrorToast(e);
            }
        });

    }

    /**
     * Example: refresh returns offset 20 with 20 items, so the list is cleared, refilled, and
     * mOffset becomes 20. The next page returns offset 0, so mHasMore becomes false and mOffset
     * stays 20. Null data appends nothing but still updates the adapter and the empty view, so a
     * refresh with null data shows an empty list.
     */
    private void setData(boolean refresh, PolicyConsultationListResult data) {
        if (refresh) {
            this.mOffset = 0;
            mHasMore = true;
            zlist.clear();
        }

        if (data.getData() != null) {
            int offset = data.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                this.mOffset = offset;
            }

            zlist.addAll(data.getData().list);
        }

        adapter.notifyDataSetChanged();
        // The empty view is optional in the layout. When present, it shows only while zlist has no
        // items.
        if (mEmptyView != null) {
            if (zlist.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any event-bus post with this tag reloads from offset 0. The bus finds the method by
     * reflection, so it can stay private.
     */
    @Subscriber(tag= "policy_consultation_list_refresh")
    private void policy_consultation_list_refresh(String event){
        fetch(true);
    }
}
