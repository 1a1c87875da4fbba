/*
 * Shows one department's members as a paged list and lets the user pick up to 10 of them as
 * transfer targets before confirming. onCreate sets the layout, then onInit reads param and
 * param2, wires the breadcrumb and buttons, attaches the adapter and calls fetch(true), and
 * initRefresh hooks pull-down refresh and pull-up load-more to fetch. fetch sends requestBean
 * through userBiz, and updateData adds each page to zlist and keeps the next offset in
 * requestBean. Selection lives in AssignDataUtils, which other screens share. Toggle requests
 * arrive as the "choose_depart_one" event, and each change is rebroadcast as
 * "notify_member_change" so the counter and list stay current.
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
import com.renrevia.app.folk.common.workstation.adapter.DepartmentMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberData;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberResult;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberRequestBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class DepartmentMemberChooseActivity extends BaseActivity {
    FixScrollerRecyclerView recyclerView;
    FixScrollerPtrFrameLayout mPtrFrame;
    /**
     * Both are filled from the launching intent's extras before this class's onCreate runs; onInit
     * reads their id and name, so both must be supplied when starting this screen.
     */
    BumenBean param;
    ZzjgBean param2;
    TextView tv_0;
    TextView tv_1;
    TextView tv_2;
    ImageView iv_2;
    /**
     * Unlike the other views, tv_num is not looked up in onInit; it must already be bound once
     * setContentView returns.
     */
    TextView tv_num;
    DepartmentMemberAdapter adapter;
    /**
     * Latest page from the server; replaced on each successful response and read by updateData.
     */
    DepartmentMemberData data = new DepartmentMemberData();
    /**
     * Backing list shared by reference with the adapter, so clearing or appending here is what the
     * list shows after notifyDataSetChanged.
     */
    ArrayList<MemberBean> zlist = new ArrayList<>();
    /**
     * Null until the first fetch; afterwards it carries the next offset and the hasMore flag
     * between requests.
     */
    WorkGroupMemberRequestBean requestBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first: onInit looks up views and uses tv_num, which the launched
        // subclass binds when the content view is set.
        setContentView(R.layout.activity_zzjg_choose);
        onInit();
        // Runs after onInit because it uses mPtrFrame and recyclerView, which are assigned there.
        initRefresh();
    }

    void onInit() {

        // Shows the current selection count from the shared store, e.g. 3 selected members give
        // "3人".
        tv_num.setText(AssignDataUtils.getCount()+"人");

        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchWorkStationActivity_.intent(DepartmentMemberChooseActivity.this).searchType(2).departmentId(param.id).start();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only moves on to the dialog screen once at least one member is selected.
                if (AssignDataUtils.getCount() == 0) {
                    MyToastUtils.showToast("请先选择转交对象");
                    return;
                }
                ZhuanjiaoDialogStyleActivity_.intent(DepartmentMemberChooseActivity.this).start();
            }
        });

        tv_0 = ((TextView) findViewById(R.id.tv_0));
        tv_1 = ((TextView) findViewById(R.id.tv_1));
        tv_2 = ((TextView) findViewById(R.id.tv_2));
        iv_2 = ((ImageView) findViewById(R.id.iv_2));

        tv_1.setText(param2.name);
        tv_2.setText(param.name);
        tv_1.setTextColor(Color.parseColor("#4C9FFF"));

        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlighted second breadcrumb reopens the department picker for param2.
                BumenChooseActivity_.intent(DepartmentMemberChooseActivity.this).param(param2).start();
            }
        });

        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionsActivity_.intent(DepartmentMemberChooseActivity.this).start();

            }
        });
        tv_2.setVisibility(View.VISIBLE);
        iv_2.setVisibility(View.VISIBLE);
        mPtrFrame = findViewById(R.id.refreshView);
        setTitleText("选择转交对象");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DepartmentMemberAdapter(zlist);
        recyclerView.setAdapter(adapter);
        // The initial load starts from offset 0 and replaces the list.
        fetch(true);
    }

    void fetch(boolean isRefresh) {
        // The first call builds the request from the session id, 0 and the department id. Later
        // refreshes rewind the same object to offset 0 and re-enable paging. Load-more calls
        // (isRefresh false) reuse the stored offset unchanged.
        if (requestBean == null) {
            requestBean = new WorkGroupMemberRequestBean(myPrefs.sessionId().get(), 0, param.id);
        } else if (isRefresh) {
            requestBean.setOffset(0);
            requestBean.setHasMore(true);
        }

        Call<DepartmentMemberResult> call = userBiz.getDepartmentMember(requestBean);

        call.enqueue(new MyCallback<DepartmentMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(DepartmentMemberResult data) {
                // Only status 1 replaces data and updates the list; any other status leaves the
                // list as it was.
                if (data.getStatus() == 1) {
                    DepartmentMemberChooseActivity.this.data = data.getData();

                    updateData(isRefresh);
                }
            }

            @Override
            public void afterRequest() {
                // The normal end and the failure path both release the pull header and the loading
                // indicator, so a failed request also ends the pull state.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<DepartmentMemberResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    void updateData(boolean isRefresh) {
        // A refresh replaces the list; a load-more appends to it.
        if (isRefresh) {
            zlist.clear();
        }

        // The server's offset is the next starting point. A reply with offset 20 makes the next
        // load-more request start at offset 20. A reply with offset 0 marks the end, after which
        // onLoadMoreBegin only closes the footer.
        if (data.offset == 0) {
            requestBean.setHasMore(false);
        } else {
            requestBean.setOffset(data.offset);
        }
        // Each page goes through AssignDataUtils.recovery before it is added, so whatever the
        // store applies to these members is in place when the adapter redraws.
        AssignDataUtils.recovery(data.list);
        zlist.addAll(data.list);

        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "choose_depart_one")
    public void choose_depart(MemberBean id) {
        // The cap of 10 only blocks adding. At a count of 10, an unselected member is rejected,
        // but tapping a selected one still clears it and drops the count to 9.
        if (AssignDataUtils.getCount() >= 10 && id.selected == false) {
            MyToastUtils.showToast("最多选择10名转交对象");
            return;
        }
        id.selected = !id.selected;
        // The shared store is updated after the flag flips, so it records the member's new state;
        // the broadcast then refreshes the counter here and in other subscribers.
        AssignDataUtils.updateData(id);
        EventBus.getDefault().post("", "notify_member_change");
        adapter.notifyDataSetChanged();
    }

    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the last page has been reached, the footer is closed without sending a
                // request.
                if (requestBean != null) {
                    boolean hasMore = requestBean.isHasMore();
                    if (hasMore) {
                        fetch(false);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test recyclerView instead of the content view passed in, so pulling
                // is judged by the list's own scroll position.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Pull tuning: drag resistance is 1.7, the header must be pulled to 1.2 times its height
        // to trigger, and the close animations take 200 ms and 1000 ms. pullToRefresh false makes
        // the refresh fire on release rather than while pulling.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);

        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String ss) {
        tv_num.setText(AssignDataUtils.getCount()+"人");
        // The counter is always updated, but the list reloads from offset 0 only when
        // CommonUtil.isForeground reports false. A change posted by this screen's own toggle
        // therefore does not reload the list while it is in use.
        if(!CommonUtil.isForeground(this)) {
            fetch(true);
        }
    }

    /**
     * The subclass binds this to tv_num and tv_yixuan; the clicked view is ignored.
     */
    void onClickView(View view) {
        ZhuanfaMemberActivity_.intent(DepartmentMemberChooseActivity.this).start();
    }


    @Subscriber(tag = "close_activity")
    public void close_activity(String ss) {
        finish();
    }
}
