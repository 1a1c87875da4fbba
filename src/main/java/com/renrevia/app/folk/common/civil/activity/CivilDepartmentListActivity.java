/*
 * Shows a paged list of institutions with pull-down refresh and pull-up load-more. fetch sends the
 * session id, a paging offset and optional category filters to institution_index, and setData
 * merges the response into zlist, which the adapter displays. mOffset and mHasMore carry the
 * paging state between calls: a refresh resets them and reloads from offset 0, while load-more
 * resumes from the offset the last response returned. The pull frame and empty view must already
 * be assigned by the time onCreate reaches initRefresh.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.adapter.CivilDepartmentListAdapter;
import com.renrevia.app.folk.common.civil.bean.CivilCommonBean;
import com.renrevia.app.folk.common.civil.bean.CivilDepartmentBean;
import com.renrevia.app.folk.common.civil.bean.InstitutionListResult;
import com.renrevia.app.folk.common.civil.bean.InstitutionRequestBean;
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

public class CivilDepartmentListActivity extends BaseActivity {
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;
    RecyclerView recyclerView;
    CivilDepartmentListAdapter adapter;
    /**
     * Backing list given to the adapter in onInit; setData changes it in place and then calls
     * notifyDataSetChanged so the adapter shows the new rows.
     */
    ArrayList<CivilDepartmentBean> zlist = new ArrayList<>();
    private int mOffset = 0;
    private String mTs = "";
    /**
     * Set false once a response reports offset 0; while false, a load-more pull just ends without
     * sending a request.
     */
    private boolean mHasMore = true;
    /**
     * Both category fields stay 0 unless set from outside, and fetch only sends a value above 0,
     * so 0 means no filter.
     */
    int categoryId;
    int systemCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before onInit and initRefresh because both look up or use views from
        // it.
        setContentView(R.layout.activity_list_refresh);
        onInit();
        initRefresh();
    }

    void onInit() {
        setTitleText("机构信息");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CivilDepartmentListAdapter(zlist);
        recyclerView.setAdapter(adapter);
        fetch(true);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes the recycler view instead of the frame's content view, so the list's own
                // scroll position decides whether load-more may start.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore)
                    fetch(false);
                else loadComplete();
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
        // With pull-to-refresh off, refresh starts when the user releases past 1.2 times the
        // header height, not during the pull.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
        closeLoading();
    }

    @Subscriber(tag = "item_onclick")
    private void item_onclick(CivilCommonBean bean) {

    }

    void fetch(final boolean refresh) {
        // A refresh always asks for offset 0; load-more sends the offset saved from the last
        // response.
        InstitutionRequestBean bean = new InstitutionRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        if (categoryId > 0) {
            bean.categoryId = categoryId;
        }
        if (systemCategoryId > 0) {
            bean.systemCategory = systemCategoryId;
        }
        Call<InstitutionListResult> call = userBiz.institution_index(bean);
        call.enqueue(new MyCallback<InstitutionListResult>(this, call) {
            @Override
            public void onSuccessRequest(InstitutionListResult result) {
                setData(refresh, result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void onFailureRequest(Call<InstitutionListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

            // afterRequest and onFailureRequest both call loadComplete, which stops the pull
            // animation and closes the loading indicator.
            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    private void setData(boolean refresh, InstitutionListResult result) {
        if (refresh) {
            mHasMore = true;
            mOffset = 0;
            zlist.clear();
        }
        // When the response has no data nothing is added; after a refresh the list is then empty
        // and the empty view is shown.
        if (null != result.getData()) {
            // Example: an offset of 20 is stored and sent by the next load-more, while an offset
            // of 0 marks the last page and leaves mOffset unchanged.
            int offset = result.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }
        mEmptyView.setVisibility(zlist.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
