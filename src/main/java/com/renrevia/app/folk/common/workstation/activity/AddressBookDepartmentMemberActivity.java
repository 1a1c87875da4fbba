/*
 * Lists the members of one department page by page, with pull-down refresh and pull-up load-more.
 * onCreate sets the layout, then onInit binds the header labels and the list and starts the first
 * fetch; after that initRefresh installs the pull handler. fetch sends a
 * WorkGroupMemberRequestBean whose offset and hasMore flag updateData advances from each response,
 * and requests end in loadComplete. The department (param) and its parent ZzjgBean (param2) must
 * be set before onCreate; AddressBookDepartmentMemberActivity_ fills them from intent extras.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.AddressBookDepartmentMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberData;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberResult;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberRequestBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 部门成员
 */
public class AddressBookDepartmentMemberActivity extends BaseActivity {

    /**
     * Parent unit; its name is shown on tv_1, and tapping tv_1 reopens
     * AddressBookDepartmentActivity_ for it.
     */
    ZzjgBean param2;
    /**
     * Department whose id goes into the request and whose name is shown on tv_2.
     */
    BumenBean param;
    /**
     * Built on the first fetch and then reused, so it carries the paging offset and hasMore flag
     * from one call to the next.
     */
    WorkGroupMemberRequestBean requestBean;
    /**
     * Replaced by each successful response; updateData reads its offset and list.
     */
    DepartmentMemberData data = new DepartmentMemberData();
    AddressBookDepartmentMemberAdapter adapter;
    /**
     * Backing list shared with the adapter; updateData changes it in place and then notifies the
     * adapter.
     */
    ArrayList<MemberBean> zlist = new ArrayList<>();
    FixScrollerPtrFrameLayout refreshView;
    FixScrollerRecyclerView recyclerView;
    RelativeLayout ll_bottom;
    TextView tv_0;
    TextView tv_1;
    TextView tv_2;
    ImageView iv_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzjg_choose);
        onInit();
        initRefresh();
    }

    void onInit() {
        this.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAddressBookActivity_.intent(AddressBookDepartmentMemberActivity.this).searchType(2).start();
            }
        });
        ll_bottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.GONE);
        tv_0 = (TextView) findViewById(R.id.tv_0);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        // Requires both param2 and param to be non-null by the time onInit runs.
        tv_1.setText(param2.name);
        tv_2.setText(param.name);
        tv_1.setTextColor(Color.parseColor("#4C9FFF"));
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the parent label reopens the parent unit's department screen, passing
                // param2 on as that screen's "param" extra.
                AddressBookDepartmentActivity_.intent(AddressBookDepartmentMemberActivity.this).param(param2).start();
            }
        });
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBookActivity_.intent(AddressBookDepartmentMemberActivity.this).start();
            }
        });
        tv_2.setVisibility(View.VISIBLE);
        iv_2.setVisibility(View.VISIBLE);
        refreshView = (FixScrollerPtrFrameLayout) findViewById(R.id.refreshView);
        setTitleText("部门通讯录");
        recyclerView = (FixScrollerRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressBookDepartmentMemberAdapter(zlist);
        recyclerView.setAdapter(adapter);
        // Loads the first page as a refresh, which also creates requestBean.
        fetch(true);
    }

    void fetch(final boolean isRefresh) {
        if (requestBean == null) {
            // The first call builds the request from the session id, offset 0 and the department
            // id; isRefresh is not needed here because a new request already starts at offset 0.
            requestBean = new WorkGroupMemberRequestBean(myPrefs.sessionId().get(), 0, param.id);
        } else if (isRefresh) {
            // A refresh rewinds paging, so the reply rebuilds the list from the first page.
            requestBean.setOffset(0);
            requestBean.setHasMore(true);
        }
        Call<DepartmentMemberResult> call = userBiz.getDepartmentMember(requestBean);
        call.enqueue(new MyCallback<DepartmentMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(DepartmentMemberResult departmentMemberResult) {
                // Only status 1 changes the list; any other status leaves zlist and the paging
                // state as they were.
                if (departmentMemberResult.getStatus() == 1) {
                    data = departmentMemberResult.getData();
                    updateData(isRefresh);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<DepartmentMemberResult> call, Throwable t) {
                // A failed request also stops the pull indicator and the loading state, so the
                // list can be pulled again.
                loadComplete();
            }
        });
    }

    void updateData(boolean reset) {

        // On refresh the old rows are dropped before the new page is appended; on load-more the
        // page is added after the existing rows.
        if (reset) {
            zlist.clear();
        }
        // The returned offset is where the next page starts, and 0 means there are no further
        // pages. Example: a first page returning offset 20 makes the next load-more send offset
        // 20. If that reply carries offset 0, its members are still appended, but hasMore turns
        // false and later load-more gestures only call loadComplete.
        int offset = data.offset;
        if (offset == 0) {
            requestBean.setHasMore(false);
        } else {
            requestBean.setOffset(offset);
        }
        zlist.addAll(data.list);
        adapter.notifyDataSetChanged();
    }

    //open member info
    @Subscriber(tag = "find_address_one")
    public void choose_depart(MemberBean memberBean) {
        // Opens the member detail screen with both the member's department id and member id.
        MemberInfoActivity_.intent(this).departmentId(memberBean.departmentId).id(memberBean.id).start();
    }

    private void initRefresh() {
        refreshView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes recyclerView instead of the supplied content view, so the check tests
                // whether the list itself can scroll further.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Before the first fetch has built requestBean, the load-more gesture does
                // nothing.
                if (requestBean != null) {
                    if (requestBean.isHasMore()) {
                        fetch(false);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });

        // Drag tuning: a resistance of 1.7 slows the pull, and the header must be pulled 1.2 times
        // its height to trigger a refresh.
        refreshView.setResistance(1.7f);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        // Close animation lengths in milliseconds: 200 for closing in general and 1000 for the
        // header.
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts on release past the threshold rather than
        // during the pull. The header stays visible while loading, and horizontal drags do not
        // start a pull.
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
        refreshView.disableWhenHorizontalMove(true);
    }

    //停止加载
    private void loadComplete() {
        // Guards against calls that arrive before refreshView has been looked up.
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        closeLoading();

    }
}
