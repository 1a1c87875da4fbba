/*
 * Lists the sub-departments of one department, given in param, with pull-to-refresh and paged
 * load-more. onCreate builds the views, binds an adapter to zlist once and calls fetch, which
 * requests a page through the shared requestBean. updateData puts the page into zlist, records the
 * next offset or marks the end, and notifies the adapter. initRefresh ties the pull-down header to
 * fetch(true) and the load-more footer to fetch(false), and loadComplete closes both indicators
 * after each request. The tv_0 breadcrumb returns to the top-level directory, and choosing a
 * department posts an EventBus event that opens its member list.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.AddressBookDepartmentAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
import com.renrevia.app.folk.common.workstation.bean.BumenData;
import com.renrevia.app.folk.common.workstation.bean.BumenResult;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupRequestBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class AddressBookDepartmentActivity extends BaseActivity {

    FixScrollerRecyclerView recyclerView;

    /**
     * Must be set before onCreate runs, since onInit reads its name and fetch reads its id.
     */
    ZzjgBean param;
    RelativeLayout ll_bottom;
    AddressBookDepartmentAdapter qunzuAdapter;
    TextView tv_0, tv_1;
    FixScrollerPtrFrameLayout mPtrFrame;
    BumenData data = new BumenData();
    ArrayList<BumenBean> zlist = new ArrayList<>();
    /**
     * Shared paging state: the offset of the next page and whether more pages exist.
     */
    WorkGroupRequestBean requestBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzjg_choose);
        onInit();
        initRefresh();
    }

    void onInit() {
        ((LinearLayout) findViewById(R.id.ll_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAddressBookActivity_.intent(AddressBookDepartmentActivity.this)
                        .searchType(2)
                        .start();
            }
        });
        ll_bottom = (RelativeLayout)findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.GONE);
        tv_0 = (TextView)findViewById(R.id.tv_0);
        tv_1 = (TextView)findViewById(R.id.tv_1);
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBookActivity_.intent(AddressBookDepartmentActivity.this).start();
            }
        });
        mPtrFrame = (FixScrollerPtrFrameLayout)findViewById(R.id.refreshView);
        tv_1.setText(param.name);
        setTitleText("部门通讯录");
        recyclerView = (FixScrollerRecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // zlist is only cleared and appended to, never replaced, so this one adapter stays bound
        // to the current list.
        qunzuAdapter = new AddressBookDepartmentAdapter(zlist);
        recyclerView.setAdapter(qunzuAdapter);
        fetch(true);
    }

    void fetch(final boolean isRefresh) {
        // The first call creates the request at offset 0. Later refreshes reset the offset to 0
        // and re-enable paging, while load-more reuses the stored offset.
        if (requestBean == null)
            requestBean = new WorkGroupRequestBean(myPrefs.sessionId().get(),0,param.id);
        else {
            if (isRefresh) {
                requestBean.setOffset(0);
                requestBean.setHasMore(true);
            }
        }
        Call<BumenResult> call = userBiz.getDepartment(requestBean);
        call.enqueue(new MyCallback<BumenResult>(this,call) {
            @Override
            public void onSuccessRequest(BumenResult response) {
                if (response.getStatus() == 1) {
                    data = response.getData();
                    updateData(isRefresh);
                }
            }

            @Override
            public void onFailureRequest(Call<BumenResult> call, Throwable t) {
                // Closing the indicators on failure stops the header or footer from staying open.
                loadComplete();
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    void updateData(boolean isRefresh) {
        if (isRefresh) {
            zlist.clear();
        }
        int offset = data.offset;
        // An offset of 0 from the server marks the last page; any other value is where the next
        // page starts. For example, a response with offset 20 makes the next load-more ask from
        // 20, and a later offset of 0 stops further requests.
        if (offset == 0) {
            requestBean.setHasMore(false);
        } else {
            requestBean.setOffset(offset);
        }
        // Pages are appended, so load-more results follow the earlier ones; on refresh the list
        // was cleared first.
        zlist.addAll(data.list);
        qunzuAdapter.notifyDataSetChanged();
    }

    /* EventBus */
    @Subscriber(tag = "choose_address_book_department")
    public void chooseBumen(BumenBean bean) {
        // Passes both the chosen department and the current parent department.
        AddressBookDepartmentMemberActivity_.intent(this)
                .param(bean)
                .param2(param)
                .start();
    }

    private void initRefresh() {

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The check uses the RecyclerView rather than the content view passed in;
                // checkCanDoRefresh does the same.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // load more
                if (null != requestBean) {
                    // With no more pages, the footer is closed at once instead of making a
                    // request; before the first request exists, nothing happens.
                    if (requestBean.isHasMore())
                        fetch(false);
                    else loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refresh
                fetch(true);
            }
        });

        // setPullToRefresh(false) starts a refresh on release rather than as soon as the pull
        // passes 1.2 times the header height. The header stays visible while refreshing, and
        // horizontal swipes do not start a pull.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private void loadComplete() {
        // Ends the header or footer animation, then closes the loading dialog.
        if (null != mPtrFrame) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
