/*
 * Shows the current user's invitation records in a pull-to-refresh list that pages by server
 * offset. initView sets up the refresh frame and the list layout, then starts the first load.
 * loadData requests one page with the session id. On success it replaces or extends mDataSet,
 * records the next offset and whether more pages exist, and hands the list to setData. Pulling
 * down reloads from offset 0, pulling up loads from the stored offset, and both the success and
 * failure paths end in loadComplete to stop the spinners.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.adapter.recycleradapter.InviredRecordListAdapter;
import com.renrevia.app.folk.common.bean.friend.InvitedListData;
import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.friend.InvitedListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class InvitedRecordActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;

    private InviredRecordListAdapter mAdapter;
    /**
     * Stays true until a response returns offset 0; load-more checks it before sending any
     * request.
     */
    private boolean mHasMore = true;
    private List<InvitedListData.ListBean> mDataSet = new ArrayList<>();
    /**
     * Offset returned by the last successful response and sent with the next load-more; refreshes
     * ignore it and request from 0.
     */
    private int mCurrentOffset = 0;

    void initView() {
        setTitleText("邀请记录");

        initRefresh();

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);

        // The dialog opened here is closed by loadComplete once the first request succeeds or
        // fails.
        showLoading("");
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Asks about the RecyclerView rather than the frame's content view, so the list's
                // own scroll position decides when paging may start.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // No request is sent once the server has reported no more pages; this only
                    // ends the footer animation.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

        });

        // Sets pull resistance 1.7, a trigger point at 1.2 times the header height and close
        // animations of 200 and 1000 ms. With pull-to-refresh off, the refresh starts on release,
        // and the header stays shown while it loads.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean refresh) {
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), 0);
        // Example: a first refresh sends 0 and gets offset 20 back; the next load-more sends 20; a
        // reply with offset 0 then ends paging.
        if (!refresh) {
            param.setOffset(mCurrentOffset);
        }
        Call<InvitedListResult> call = userBiz.getReferralList(param);
        MyCallback<InvitedListResult> callback = new MyCallback<InvitedListResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(InvitedListResult response) {
                if (refresh) {
                    // Cleared only on success, so a failed refresh keeps the old rows on screen.
                    mDataSet.clear();
                }

                InvitedListData data = response.getData();
                if (data != null) {

                    long offset = data.getOffset();
                    mCurrentOffset = (int)offset;
                    if (offset == 0) {
                        mHasMore = false;
                    }else {
                        mHasMore = true;
                    }

                    List<InvitedListData.ListBean> dataList = data.getList();
                    // An empty or null page adds nothing, but it still refreshes the adapter and
                    // stops the spinners.
                    if (dataList != null && !dataList.isEmpty()) {
                        mDataSet.addAll(dataList);
                    }
                }
                setData(mDataSet);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InvitedListResult> call, Throwable t) {
                loadComplete();
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    private void setData(List<InvitedListData.ListBean> list) {
        //创建并设置Adapter
        mAdapter = (InviredRecordListAdapter) mRecyclerView.getAdapter();
        // The first call builds the adapter with the list passed in; later calls pass nothing new
        // and only call notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new InviredRecordListAdapter(this, list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setOnItemClickListener(new InviredRecordListAdapter.OnItemClickListener<InvitedListData.ListBean>() {
            @Override
            public void onItemClick(int position, InvitedListData.ListBean item) {
            }
        });
    }

    private void showDetails(RescueListData.RescueListBean item) {
        CallThePoliceDetailsActivity_.intent(this)
                .id(item.getId())
                .start();
    }

    private void loadComplete() {
        // refreshComplete ends whichever of the refresh or load-more animations is running; the
        // null check covers a callback that arrives when no frame is bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

}
