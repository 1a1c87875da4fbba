/*
 * Pages through the moments of one store, given by bean, in a pull-to-refresh list. loadData sends
 * the session, store id, offset and the server's ts token; setData clears or appends to the list
 * the adapter shares, records the next offset and ts, and refreshes the empty view. Pull-down
 * reloads from offset 0, pull-up asks for the next page until the server returns offset 0, and a
 * confirmed delete triggers a full reload. The view fields and bean are package-private and are
 * assigned by CommunityMerchantMomentListActivity_ before onInit runs.
 */
package com.renrevia.app.folk.common.community.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.community.adapter.MerchantMomentAdapter;
import com.renrevia.app.folk.common.community.bean.MomentListNewResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 *商家动态信息列表
 */
public class CommunityMerchantMomentListActivity extends BaseActivity {
    /**
     * Null until the subclass binds the layout; nothing here may touch them before onInit.
     */
    RelativeLayout rl_root;
    RecyclerView mListView;
    View mEmptyView;

    PtrClassicFrameLayout mPtrFrame;

    /**
     * loadData reads bean.getId(), so bean must be set before the first load.
     */
    OrgBean bean;
    /**
     * Cleared once a response carries offset 0; reset to true on every refresh.
     */
    private boolean mHasMore = true;
    /**
     * Next-page offset taken from the server, not counted from list size.
     */
    private int mOffset;
    private MerchantMomentAdapter mAdapter;
    private List<MomentBean> mDataList = new ArrayList<>();
    /**
     * Opaque token echoed back on the next request; null on the first load and not cleared by a
     * refresh.
     */
    private String ts;

    void onInit() {
        // The refresh handler is installed before the first loadData, so loadComplete can close
        // its header.
        initRefresh();
        setTitleText("最新活动");
        rl_root.setBackgroundColor(Color.WHITE);
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter holds this same list instance; setData mutates it in place and updateView
        // notifies, so mDataList must not be reassigned.
        mAdapter = new MerchantMomentAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
        // Only onDelete does anything; the other callbacks are empty.
        mAdapter.setOnActionListener(new MerchantMomentAdapter.OnActionListener() {
            @Override
            public void onLike(int position, Object data) {

            }

            @Override
            public void onComment(int position, Object data) {

            }

            @Override
            public void onOptionOpen(int position, Object data) {

            }

            @Override
            public void onCollect(int position, Object data) {

            }

            @Override
            public void onDelete(final int position, Object data) {
                final DialogManager dialogManager = new DialogManager(CommunityMerchantMomentListActivity.this);
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogManager.dismiss();
                        MomentParam param=new MomentParam(myPrefs.sessionId().get());
                        // Looks the moment up by the captured position when the confirm button is
                        // pressed.
                        param.setMomentId(mDataList.get(position).getId());
                        deleteMoment(param);
                    }
                });
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogManager.dismiss();
                    }
                });
                dialogManager.setContent("您确认删除该动态？");
                dialogManager.show();
            }
        });
        loadData(true);

    }

    private void deleteMoment(MomentParam param) {
        Call<StatusResult> call = userBiz.store_momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Reloads from offset 0 instead of removing the item locally, so the list matches
                // the server after deletion.
                loadData(true);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                // Closes the spinner and refresh header on failure too; the list is left
                // unchanged.
                loadComplete();

            }

            @Override
            public void afterRequest() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateView() {
        mAdapter.notifyDataSetChanged();
        // Empty view shows only when no items are held, so a failed first load leaves it visible.
        if (mDataList.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the RecyclerView rather than the content view passed in, since the list
                // is what scrolls.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }


            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // With no more pages it only closes the footer, with no request sent.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // false makes the refresh start on release rather than as soon as the pull passes the
        // threshold.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }
    private void loadData(final boolean isRefresh) {
        // Each request opens the loading indicator; loadComplete closes it on both success and
        // failure.
        showLoading("");
        GroupOffsetParam param=new GroupOffsetParam(myPrefs.sessionId().get());
        // A refresh restarts at 0; load-more continues from mOffset.
        param.setOffset(isRefresh ? 0 : mOffset);
        param.storeId = bean.getId();
        param.ts=ts;
        Call<MomentListNewResult> call = userBiz.store_moments(param);
        call.enqueue(new MyCallback<MomentListNewResult>(this, call) {

            @Override
            public void onSuccessRequest(MomentListNewResult result) {
                setData(isRefresh,result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MomentListNewResult> call, Throwable e) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Example: a refresh returning offset 20 with 20 items clears the list, adds 20 and stores
     * mOffset 20; the next load-more sends 20. A later response with offset 0 sets mHasMore false
     * and still appends its items.
     */
    private void setData(final boolean isRefresh, MomentListNewResult result) {
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
            mDataList.clear();
        }
        if (result.getData() != null) {
            // ts is replaced only when data is non-null.
            ts=result.getData().ts;
            int offset=result.getData().offset;
            if(offset==0){
                mHasMore=false;
            }else{
                mOffset=offset;
            }
            mDataList.addAll(result.getData().list);
        }
        updateView();
    }

    private void loadComplete() {
        // Guards against mPtrFrame being absent from the layout.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    void onClickView(View view) {
        switch (view.getId()) {
            // Only the back id is handled; the caller receives RESULT_OK before the screen
            // finishes.
            case R.id.iv_back:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
