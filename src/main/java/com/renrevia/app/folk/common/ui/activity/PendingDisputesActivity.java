/*
 * Shows the pending disputes for the logged-in session in a list with pull-to-refresh and
 * load-more, and opens a dispute's details when an item is tapped. onInit, called once views are
 * bound, builds the list and adapter, loads the first page and attaches the item listener. Pages
 * come from userBiz.conflictPending using the session id and an offset; the offset the server
 * returns is kept in offsetGloble for the next load-more, and a returned offset of 0 ends paging.
 * When the details screen returns RESULT_OK with needed_refresh true, the list reloads from the
 * start.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.PendingDisputeseAdapter;
import com.renrevia.app.folk.common.bean.conflict.DataBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictPendingParam;
import com.renrevia.app.folk.common.net.result.ConflictPendingResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PendingDisputesActivity extends BaseActivity {

    /**
     * Request code for the details screen; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_DETAILS_CODE = 4900;

    /**
     * Shared with the adapter, which is given this same list and told to refresh after each load.
     */
    private List<DataBean.ListBean> mDataSet = new ArrayList<>();

    View mEmptyView;
    PtrClassicFrameLayout mPtrFrame;

    RecyclerView mRecyclerView;


    private PendingDisputeseAdapter pendingDisputeseAdapter;

    /**
     * Expects mRecyclerView, mPtrFrame and mEmptyView to be bound first; initView must run before
     * initListener because the listener is set on the adapter initView creates.
     */
    void onInit() {
        initView();
        initData();
        initListener();
    }



    private void initView() {
        mActivity = this;
        setTitleText(getResources().getString(R.string.response_disputes));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        pendingDisputeseAdapter = new PendingDisputeseAdapter(mActivity, mDataSet);
        mRecyclerView.setAdapter(pendingDisputeseAdapter);
        mRecyclerView.setFocusable(false);
        initRefresh();

    }

    private void initListener() {

        pendingDisputeseAdapter.setOnItemClickListener(new PendingDisputeseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The item at the tapped position is checked for null before its id is read.
                if (mDataSet.get(position) != null) {
                    int id = mDataSet.get(position).getId();
                    ConflictDetailsActivity_.intent(mActivity)
                            .id(id)
                            .isReceiver(true)
                            .isShowDialog(false)
                            .startForResult(REQUEST_DETAILS_CODE);
                }
            }
        });
    }

    private void initData() {
        loadData(true, 0);
    }

    /**
     * Cleared when a page returns offset 0 and set again by each refresh, so a pull-down
     * re-enables load-more.
     */
    private boolean mHasMore = true;
    private long offsetGloble = 0;

    /**
     * With refresh the returned page replaces the list, otherwise it is appended. Example: a
     * refresh returning five items and offset 5 shows those five; a load-more from 5 returning
     * three items and offset 0 shows eight and stops further loads.
     */
    private void loadData(boolean refresh, long offset) {
        if (refresh) {
            mHasMore = true;
        }
        Call<ConflictPendingResult> call = userBiz.conflictPending(new ConflictPendingParam(myPrefs.sessionId().get(), offset));
        call.enqueue(new MyCallback<ConflictPendingResult>(this, call) {

            @SuppressWarnings("Duplicates")
            @Override
            public void onSuccessRequest(ConflictPendingResult result) {
                // A refresh that returns null data keeps the current list; a load-more appends.
                if (result.getData() != null) {
                    if (refresh) {
                        mDataSet.clear();
                    }
                    List<DataBean.ListBean> list = result.getData().getList();
                    if (null != list) {
                        mDataSet.addAll(list);
                    }
                    pendingDisputeseAdapter.refresh(mDataSet);
                    // The server offset replaces the stored one even on refresh, so the next
                    // load-more continues from where this page ended.
                    offsetGloble = result.getData().getOffset();
                    if(0 == offsetGloble){
                        mHasMore = false;
                    }
                }
                updateEmptyView();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<ConflictPendingResult> call, Throwable t) {
                // A failed request only stops the refresh indicator; the list and the empty view
                // stay as they were.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void updateEmptyView() {
        if (mDataSet.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }


    private void loadComplete() {
        if (null != mPtrFrame) {
            mPtrFrame.refreshComplete();
        }
    }

    void OnViewClick(View view) {

        // Repeated taps within the fast-click window are ignored.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks use mRecyclerView instead of the content view passed in, so
                // pull-down and load-more decisions follow the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);

            }


            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, 0);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false, offsetGloble);
                } else {
                    // With no more pages the indicator is stopped at once, so the footer does not
                    // stay in its loading state.
                    loadComplete();
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_DETAILS_CODE) {
            onReceiveResult(data);
        }
    }

    private void onReceiveResult(Intent data) {

        // Only an explicit true for needed_refresh reloads; the list then restarts from offset 0
        // as a refresh.
        if (data.hasExtra("needed_refresh")) {
            boolean needed_refresh = data.getBooleanExtra("needed_refresh", false);
            if(needed_refresh){
                loadData(needed_refresh,0);
            }

        }
    }
}
