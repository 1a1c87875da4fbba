/*
 * Shows a paged list of the current user's entries in the sanliushou category from the server,
 * with pull-to-refresh, load-more, an empty-state view and a button that opens the create screen.
 * onCreate sets the layout, then onInit sets up the title, the submit button and the RecyclerView
 * and starts the first fetch, and initRefresh attaches the refresh handler. fetch sends the
 * session, the user id and an offset. setData merges the reply into zlist, which the adapter
 * shares, and updates mOffset and mHasMore for the next page. An event-bus refresh tag also
 * triggers a full reload.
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
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.TypesDesc;
import com.renrevia.app.folk.common.civil.adapter.CivilPolicyLiushouListAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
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

/**
 * 三留守列表
 */
public class CivilLiushouListActivity extends BaseActivity {
    CivilPolicyLiushouListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Backing list passed to the adapter by reference; it is changed in place and never
     * reassigned, so notifyDataSetChanged is enough to redraw.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();
    View mEmptyView;
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Offset sent with the next load-more request, taken from the last reply that carried a
     * non-zero offset.
     */
    private int mOffset = 0;
    private String mTs = "";
    /**
     * Cleared when a reply's offset is 0; after that, load-more only closes the footer.
     */
    private boolean mHasMore = true;
    LinearLayout submitView;
    TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        // onInit runs before initRefresh, so its first fetch(true) starts before the handler is
        // attached; mPtrFrame and the views onInit touches must be assigned by the time
        // setContentView returns.
        onInit();
        initRefresh();
    }

    private void initRefresh() {
        //公共样式
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test recyclerView rather than the content view passed in, so pulling
                // depends on the list's scroll position.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more with nothing left still calls loadComplete so that the footer closes.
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
        //用户设置
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With false, the refresh fires when the pull is released past 1.2 times the header
        // height, not as soon as that point is reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Skips the frame when it is null and always closes the loading indicator that fetch opened.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     *  页面初始化
     */
    void onInit() {
       setTitleText("关爱“三留守");
        submitView.setVisibility(View.VISIBLE);
        tv_submit.setText("上报线索");
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CivilPolicyLiushouCreateActivity_.intent(CivilLiushouListActivity.this).start();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new CivilPolicyLiushouListAdapter(zlist);
        recyclerView.setAdapter(adapter);

        fetch(true);
    }

    /**
     * 获取服务器列表数据
     */
    void fetch(boolean refresh) {
        showLoading("");
        // A refresh always asks from offset 0, while load-more sends the stored mOffset; for
        // example, a first reply with offset 20 stores 20, so the next load-more requests from 20.
        QaListRequestBean qaListRequestBean = new QaListRequestBean(myPrefs.sessionId().get(),refresh ? 0 : mOffset);
        qaListRequestBean.category = TypesDesc.Category_sanliushou;
        qaListRequestBean.filter = qaListRequestBean.new Filter();
        qaListRequestBean.filter.userId = myPrefs.id().get();
        Call<QaListResult> c = userBiz.qa_list(qaListRequestBean);
        c.enqueue(new MyCallback<QaListResult>(this, c) {
            @Override
            public void onSuccessRequest(QaListResult data) {
                setData(refresh,data);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                    loadComplete();
                    Utils.showErrorToast(t);

            }
        });

    }

    /**
     * Example: a refresh whose reply has offset 20 and 10 items empties zlist, sets mOffset to 20
     * and shows 10 rows; a following load-more reply with offset 0 appends its items, sets
     * mHasMore to false and leaves mOffset at 20.
     */
    private void setData(boolean refresh,QaListResult data) {
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            zlist.clear();
        }
        // A reply without data leaves the list and paging state as they are, but the adapter and
        // the empty view are still updated.
        if (data.getData() != null) {
            int offset = data.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(data.getData().list);
        }
        adapter.notifyDataSetChanged();
        // The empty view shows whenever zlist ends up empty, including after a refresh whose reply
        // had no data.
        mEmptyView.setVisibility(zlist.isEmpty()?View.VISIBLE:View.GONE);
    }

    /**
     * 收到刷新事件后重新加载列表
     */
    @Subscriber(tag = "liushou_list_refresh")
    private void policy_consultation_list_refresh(String eventAction) {
        // Reloads from offset 0 whenever an event with this tag is received.
        fetch(true);
    }

}
