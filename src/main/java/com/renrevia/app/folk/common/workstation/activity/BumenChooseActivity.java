/*
 * Lists the departments of the region in param, page by page, through userBiz.getDepartment.
 * Pull-down refreshes and pull-up loads more. requestBean is created on the first fetch and then
 * carries the offset and hasMore flag between calls. updateData applies each response to zlist,
 * which backs bumenAdapter. onCreate must set the layout first, so that the subclass binds tv_num,
 * then run onInit, which assigns mPtrFrame, and only then initRefresh. Event-bus handlers open a
 * department's members, update the chosen count, or close the screen.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.BumenAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
import com.renrevia.app.folk.common.workstation.bean.BumenData;
import com.renrevia.app.folk.common.workstation.bean.BumenResult;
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
 * 选择部门: the departments of the region in param; a chosen department opens its members to pick
 * transfer targets from.
 */
public class BumenChooseActivity extends BaseActivity {
    /**
     * Bound in the subclass's onViewChanged, which runs inside setContentView.
     */
    TextView tv_num;

    BumenAdapter bumenAdapter;
    /**
     * Latest page from the server; each status-1 response replaces it, and updateData reads it.
     */
    BumenData data = new BumenData();
    /**
     * Given to bumenAdapter once; updateData changes it in place and never replaces it.
     */
    ArrayList<BumenBean> zlist = new ArrayList<>();
    FixScrollerRecyclerView recyclerView;
    /**
     * Filled from the "param" extra before onCreate runs.
     */
    ZzjgBean param;
    TextView tv_0, tv_1;
    /**
     * Built by the first fetch and reused afterwards, so paging state survives between requests.
     */
    WorkGroupRequestBean requestBean;

    FixScrollerPtrFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the subclass binds tv_num while the layout is set, and onInit reads it.
        setContentView(R.layout.activity_zzjg_choose);
        onInit();
        // Runs after onInit because it needs the mPtrFrame that onInit looks up.
        initRefresh();
    }

    void onInit() {
        // The chosen count is kept in AssignDataUtils, so it matches selections made on other
        // screens.
        tv_num.setText(AssignDataUtils.getCount() + "人");
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchWorkStationActivity_.intent(BumenChooseActivity.this).searchType(1).code(param.code).start();
            }
        });

        tv_0 = findViewById(R.id.tv_0);
        tv_1 = findViewById(R.id.tv_1);
        mPtrFrame = findViewById(R.id.refreshView);
        // param must already be set by the subclass; a null param throws here.
        tv_1.setText(param.name);
        tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionsActivity_.intent(BumenChooseActivity.this).start();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nobody chosen, a toast is shown and the confirm screen is not opened.
                if (AssignDataUtils.getCount() == 0) {
                    MyToastUtils.showToast("请先选择转交对象");
                    return;
                }
                ZhuanjiaoDialogStyleActivity_.intent(BumenChooseActivity.this).start();
            }
        });

        setTitleText("选择转交对象");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bumenAdapter = new BumenAdapter(zlist);
        recyclerView.setAdapter(bumenAdapter);

        // requestBean is still null here, so this builds it with offset 0 and loads the first
        // page.
        fetch(true);
    }

    /**
     * The first call builds the request from the session id, offset 0 and param.id. A later
     * refresh resets it to offset 0 with more pages. A load-more reuses the offset that the last
     * updateData stored.
     */
    void fetch(final boolean isRefresh) {
        if (null == requestBean) {
            requestBean = new WorkGroupRequestBean(myPrefs.sessionId().get(), 0, param.id);
        } else if (isRefresh) {
            requestBean.setOffset(0);
            requestBean.setHasMore(true);
        }

        Call<BumenResult> call = userBiz.getDepartment(requestBean);
        call.enqueue(new MyCallback<BumenResult>(this, call) {
            @Override
            public void onSuccessRequest(BumenResult rs) {
                // Other statuses leave the list and the paging state unchanged.
                if (rs.getStatus() == 1) {
                    data = rs.getData();
                    updateData(isRefresh);
                }
            }

            @Override
            public void afterRequest() {
                // Both this and onFailureRequest end in loadComplete, so the pull header and
                // loading indicator close on success and on failure.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<BumenResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * For example, a refresh returns offset 20: the list is cleared, the page is appended and the
     * next load-more sends offset 20. A later page returning offset 0 sets hasMore to false, and
     * its items are still appended.
     */
    void updateData(boolean isRefresh) {
        if (isRefresh) {
            zlist.clear();
        }
        // an offset of 0 means there are no further pages
        if (data.offset == 0) {
            requestBean.setHasMore(false);
        } else {
            requestBean.setOffset(data.offset);
        }
        zlist.addAll(data.list);
        bumenAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "chooseBumen")
    public void chooseBumen(BumenBean bean) {
        // The member screen gets the department and this screen's region for its breadcrumb.
        DepartmentMemberChooseActivity_.intent(this).param(bean).param2(param).start();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String tag) {
        tv_num.setText(AssignDataUtils.getCount() + "人");
    }

    /**
     * Wired by the subclass to tv_num and tv_yixuan; v is ignored, so both open the same screen.
     */
    void onClickView(View v) {
        ZhuanfaMemberActivity_.intent(this).start();
    }

    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes recyclerView instead of the given content, so load-more depends on the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Ignores a load-more that arrives before any fetch has built the request.
                if (requestBean == null)
                    return;
                if (requestBean.isHasMore()) {
                    fetch(false);
                } else {
                    // With no more pages, this just closes the footer and sends no request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when recyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // fetch(true) resets the offset and hasMore flag before it sends the request.
                fetch(true);
            }
        });

        // Refresh triggers after a pull of 1.2 times the header height; times are in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // false makes the refresh start on release rather than as soon as the threshold is
        // crossed.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Horizontal drags, for example on a carousel, do not start a pull.
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Ends both the pull state and the base class's loading indicator; the null check covers a
     * call before onInit has found mPtrFrame.
     */
    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
        closeLoading();
    }

    @Subscriber(tag = "close_activity")
    public void close_activity(String tag) {
        // Any screen posting "close_activity" closes this one as well.
        this.finish();
    }
}
