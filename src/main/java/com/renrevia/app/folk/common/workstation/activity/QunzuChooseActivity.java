/*
 * Shows a paged list of work groups under the organization node passed in as param, and lets the
 * user pull down to refresh, pull up to load more, and move on to choosing members. fetch builds
 * or resets the shared requestBean, sends getWorkGroup, and on status 1 updateData merges the page
 * into zlist, which qunzuAdapter displays. The server's offset becomes the next request's offset,
 * and 0 ends paging. Event bus subscribers open the member chooser for a picked group, refresh the
 * chosen-people count and close the screen. onInit needs tv_num bound and param injected before it
 * runs, and QunzuChooseActivity_ does both.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.QunzuAdapter;
import com.renrevia.app.folk.common.workstation.bean.QunzuBean;
import com.renrevia.app.folk.common.workstation.bean.QunzuData;
import com.renrevia.app.folk.common.workstation.bean.QunzuResult;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupRequestBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 群组
 */
public class QunzuChooseActivity extends BaseActivity {
    /**
     * Chosen-people count label. It is bound when setContentView runs, so reading it earlier finds
     * null.
     */
    TextView tv_num;

    QunzuAdapter qunzuAdapter;
    QunzuData data = new QunzuData();
    /**
     * Backing list shared by reference with qunzuAdapter, so every change to it must be followed
     * by notifyDataSetChanged.
     */
    ArrayList<QunzuBean> zlist = new ArrayList<>();
    FixScrollerRecyclerView recyclerView;
    /**
     * Organization node from the "param" extra. Its id scopes the group request, its code is
     * passed to search and its name fills tv_1.
     */
    ZzjgBean param;
    TextView tv_0, tv_1;
    /**
     * Created on the first fetch and reused afterwards, carrying the paging offset and hasMore
     * flag from one call to the next.
     */
    WorkGroupRequestBean requestBean;

    FixScrollerPtrFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first because it binds tv_num, and onInit must precede
        // initRefresh because it assigns mPtrFrame.
        setContentView(R.layout.activity_zzjg_choose);
        onInit();
        initRefresh();
    }

    void onInit() {
        // A count of 3, for example, shows as "3人".
        tv_num.setText(AssignDataUtils.getCount() + "人");
        LinearLayout stationSearch = findViewById(R.id.ll_search);
        stationSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search type 1, scoped to the current node's code.
                SearchWorkStationActivity_.intent(QunzuChooseActivity.this).searchType(1).code(param.code).start();
            }
        });

        tv_0 = findViewById(R.id.tv_0);
        tv_1 = findViewById(R.id.tv_1);
        mPtrFrame = findViewById(R.id.refreshView);
        tv_1.setText(param.name);
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionsActivity_.intent(QunzuChooseActivity.this).start();
            }
        });

        //确认
        TextView select_confirm = (TextView) findViewById(R.id.tv_confirm);
        select_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks moving on until at least one person is chosen.
                if (AssignDataUtils.getCount() == 0) {
                    MyToastUtils.showToast("请先选择转交对象");
                    return;
                }
                ZhuanjiaoDialogStyleActivity_.intent(QunzuChooseActivity.this).start();

            }
        });

        setTitleText("选择转交对象");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        qunzuAdapter = new QunzuAdapter(zlist);
        recyclerView.setAdapter(qunzuAdapter);

        // The first load is treated as a refresh.
        fetch(true);
    }


    /**
     * With isRefresh true, paging restarts at offset 0 with hasMore true. With false, it continues
     * from the offset stored by the previous updateData.
     */
    void fetch(final boolean isRefresh) {

        if (null == requestBean) {
            // A new bean already starts at offset 0, so isRefresh needs no handling here.
            requestBean = new WorkGroupRequestBean(myPrefs.sessionId().get(), 0, param.id);
        } else {
            if (isRefresh) {
                requestBean.setOffset(0);
                requestBean.setHasMore(true);
            }
        }

        Call<QunzuResult> call = userBiz.getWorkGroup(requestBean);
        call.enqueue(new MyCallback<QunzuResult>(this, call) {
            @Override
            public void onSuccessRequest(QunzuResult rs) {
                // Responses with any other status leave the list unchanged, and the loading
                // indicator is still closed through afterRequest.
                if (rs.getStatus() == 1) {

                    data = rs.getData();
                    updateData(isRefresh);
                }
            }

            @Override
            public void afterRequest() {
                // Success and failure both end in loadComplete, so the pull header or footer
                // closes either way.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QunzuResult> call, Throwable t) {
                loadComplete();
            }
        });
    }


    /**
     * A refresh clears the list so the page replaces it rather than being appended. For example, a
     * returned offset of 20 makes the next load-more request start at 20.
     */
    void updateData(boolean isRefresh) {
        if (isRefresh) {
            zlist.clear();
        }
        // an offset of 0 means there are no further pages
        int os = data.offset;
        if (os == 0) {
            requestBean.setHasMore(false);
        } else {
            requestBean.setOffset(os);
        }

        zlist.addAll(data.list);
        qunzuAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "chooseQunzu")
    public void chooseQunzu(QunzuBean bean) {
        // Passes both the picked group and the current organization node on to the member chooser.
        WorkGroupMemberChooseActivity_.intent(this).param(bean).param2(param).start();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String tag) {
        tv_num.setText(AssignDataUtils.getCount() + "人");

    }

    /**
     * Bound to the count label and the tv_yixuan view; opens the list of already chosen members.
     */
    void onClickView(View v) {
        ZhuanfaMemberActivity_.intent(this).start();
    }

    private void initRefresh() {
        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load more.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks recyclerView instead of the given content view, so the list's own scroll
                // position decides whether load more can start.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // requestBean is still null if no fetch has run yet.
                if (requestBean == null)
                    return;
                if (requestBean.isHasMore()) {
                    fetch(false);
                } else {
                    // With no more pages, only the footer is closed and no request is sent.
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
        // With pull-to-refresh off, refresh starts when the finger is released rather than while
        // pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Ends the pull animation and the base activity's loading indicator together.
     */
    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
        closeLoading();
    }


    @Subscriber(tag = "close_activity")
    public void close_activity(String tag) {
        // Any "close_activity" broadcast finishes this screen.
        this.finish();
    }
}
