/*
 * Lets the user pick up to ten members of one work group as transfer recipients and keeps the
 * picks in the shared AssignDataUtils store, so other screens see the same selection. onCreate
 * sets the layout, then onInit wires the buttons and calls fetch(true). fetch pages through the
 * group's members with requestBean as the cursor, and updateData appends each page to zlist, which
 * the adapter displays. Selection toggles arrive as "choose_work_group_one" events and are sent on
 * as "notify_member_change", which each listening screen uses to update its count. Pull-down
 * reloads from offset 0 and pull-up asks for the next page.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.WorkGroupMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.QunzuBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberData;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberRequestBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberResult;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class WorkGroupMemberChooseActivity extends BaseActivity {

    /**
     * Group whose members are listed; its id scopes every request and the search screen, and its
     * name fills tv_2. Comes from the "param" extra, so it must be supplied before start.
     */
    QunzuBean param;
    /**
     * Shown in tv_1 and passed back to QunzuChooseActivity when tv_1 is tapped; comes from the
     * "param2" extra.
     */
    ZzjgBean param2;

    FixScrollerRecyclerView recyclerView;
    FixScrollerPtrFrameLayout mPtrFrame;

    WorkGroupMemberAdapter adapter;
    /**
     * Body of the latest successful response; fetch replaces it and updateData reads its offset
     * and list.
     */
    WorkGroupMemberData data = new WorkGroupMemberData();
    /**
     * The same list instance the adapter was built with, so updateData changes it in place rather
     * than assigning a new list.
     */
    ArrayList<MemberBean> zlist = new ArrayList<>();
    /**
     * Paging cursor shared across requests: created on the first fetch, reset on refresh, advanced
     * by updateData.
     */
    WorkGroupMemberRequestBean requestBean;

    /**
     * Bound by the subclass while the layout is set, not by findViewById here.
     */
    TextView tv_num;
    TextView tv_0;
    TextView tv_1;
    TextView tv_2;
    ImageView iv_2;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before onInit, because the subclass binds tv_num and its click handlers during
        // this call and onInit writes to tv_num at once.
        setContentView(R.layout.activity_zzjg_choose);
        onInit();
        initRefresh();
    }

    void onInit() {
        tv_num.setText(AssignDataUtils.getCount() + "人");
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchWorkStationActivity_.intent(WorkGroupMemberChooseActivity.this).searchType(1).groupId(param.id).start();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is refused while nothing is selected; otherwise the transfer dialog
                // opens.
                if (AssignDataUtils.getCount() == 0) {
                    MyToastUtils.showToast("请先选择转交对象");
                    return;
                }

                ZhuanjiaoDialogStyleActivity_.intent(WorkGroupMemberChooseActivity.this).start();
            }
        });

        tv_0 = findViewById(R.id.tv_0);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        iv_2 = findViewById(R.id.iv_2);
        mPtrFrame = findViewById(R.id.refreshView);

        tv_1.setText(param2.name);
        tv_2.setText(param.name);
        // Highlights tv_1 with a fixed color as the tappable level.
        tv_1.setTextColor(Color.parseColor("#4C9FFF"));

        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QunzuChooseActivity_.intent(WorkGroupMemberChooseActivity.this).param(param2).start();
            }
        });

        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionsActivity_.intent(WorkGroupMemberChooseActivity.this).start();
            }
        });

        tv_2.setVisibility(View.VISIBLE);
        iv_2.setVisibility(View.VISIBLE);
        setTitleText("选择转交对象");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkGroupMemberAdapter(zlist);
        recyclerView.setAdapter(adapter);

        // The first load counts as a refresh, so it also clears zlist.
        fetch(true);
    }

    void fetch(final boolean isRefresh) {
        // Built once with the session id, offset 0 and the group id. Later calls only adjust it,
        // and a load-more call keeps the offset that updateData last set.
        if (requestBean == null) {
            requestBean = new WorkGroupMemberRequestBean(myPrefs.sessionId().get(), 0, param.id);
        } else {
            if (isRefresh) {
                requestBean.setOffset(0);
                requestBean.setHasMore(true);
            }
        }
        Call<WorkGroupMemberResult> call = userBiz.getWorkGroupMember(requestBean);
        call.enqueue(new MyCallback<WorkGroupMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(WorkGroupMemberResult result) {
                // Only status 1 changes the list; any other status leaves zlist as it is.
                if (result.getStatus() == 1) {
                    data = result.getData();
                    updateData(isRefresh);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<WorkGroupMemberResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    void updateData(boolean isRefresh) {
        if (isRefresh) {
            zlist.clear();
        }
        // A response offset of 0 marks the last page; any other value is where the next page
        // starts. For example, offset 20 makes the next pull-up request offset 20, while offset 0
        // makes later pull-ups only call loadComplete.
        if (data.offset == 0) {
            requestBean.setHasMore(false);
        } else {
            requestBean.setOffset(data.offset);
        }
        // Each page goes through AssignDataUtils.recovery before it is shown.
        AssignDataUtils.recovery(data.list);
        zlist.addAll(data.list);
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "choose_work_group_one")
    public void choose_work_group_one(MemberBean data) {
        // At ten selected members only deselection goes through. With a count of 10, tapping an
        // unselected member shows a toast and returns, while tapping a selected one toggles it off
        // and drops the count to 9.
        if (AssignDataUtils.getCount() >= 10 && !data.selected) {
            MyToastUtils.showToast("最多选择10名转交对象");
            return;
        }
        data.selected = !data.selected;
        AssignDataUtils.updateData(data);
        // Sent so that tv_num here and on other screens listening for this tag update.
        EventBus.getDefault().post("", "notify_member_change");
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String str) {
        tv_num.setText(AssignDataUtils.getCount() + "人");
        // When the change comes while this screen is in the background, for example from the
        // selected-members list, the list is reloaded from offset 0 so it matches the store again.
        if (!CommonUtil.isForeground(this)) {
            fetch(true);
        }
    }

    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            // 上拉加载更多监听
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                // The load-more and refresh checks test recyclerView rather than the content view
                // the frame passes in.
                return super.checkCanDoLoadMore(frame, recyclerView, header);
            }

            // 上拉加载更多
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Does nothing until the first fetch has created requestBean. After the last page
                // it only closes the indicator.
                if (requestBean != null) {
                    if (requestBean.isHasMore()) {
                        fetch(false);
                    } else {
                        loadComplete();
                    }
                }
            }

            // 下拉刷新监听
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            // 下拉刷新
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7f);//拉力系数
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);//下拉刷新移动的距离的系数
        mPtrFrame.setDurationToClose(200);//关闭header时动画时长
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the finger is released rather than as
        // soon as the pull distance is reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Closes the pull header, if it is bound, and the BaseActivity loading indicator; runs after
     * every request and on a pull-up when there are no more pages.
     */
    private void loadComplete() {
        if (null != mPtrFrame) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Bound by the subclass to tv_num and tv_yixuan; opens the list of selected members.
     */
    void onClickView(View v) {
        ZhuanfaMemberActivity_.intent(this).start();
    }

    /**
     * Finishes this screen when an event tagged "close_activity" is posted.
     */
    @Subscriber(tag = "close_activity")
    public void close_activity(String str) {
        finish();
    }
}
