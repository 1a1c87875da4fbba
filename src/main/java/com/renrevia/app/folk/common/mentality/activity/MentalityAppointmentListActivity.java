/*
 * Shows the logged-in user's appointment list with pull-to-refresh and load-more paging. onInit
 * sets up the refresh frame, title and adapter, then requests the first page. Refresh and
 * load-more gestures both go through loadData, whose callback passes results to setData and ends
 * in loadComplete on success and on failure. mOffset, mHasMore and mDataList are shared state:
 * setData updates them, loadData reads mOffset, and the adapter renders mDataList directly.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointmentBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 我的预约
 */
@EActivity(R.layout.activity_mentality_person)
public class MentalityAppointmentListActivity extends BaseActivity {

    /**
     * Becomes false once the server returns offset 0; after that, load-more only closes the
     * indicators instead of sending a request.
     */
    private boolean mHasMore = true;
    /**
     * Offset sent with the next load-more, taken from the last successful response.
     */
    private int mOffset;

    @ViewById(R.id.recyclerView)
    RecyclerView mListView;
    @ViewById(R.id.emptyView)
    View mEmptyView;
    @ViewById(R.id.refreshView)
    PtrClassicFrameLayout mPtrFrame;

    private MentalityAppointmentAdapter mAdapter;
    /**
     * The same list object the adapter was built with, so it is cleared and appended in place and
     * never replaced.
     */
    private List<AppointmentBean> mDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        initRefresh();
        setTitleText("我的预约");
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MentalityAppointmentAdapter(mDataList);
        mListView.setAdapter(mAdapter);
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

    private void updateView() {
        mAdapter.notifyDataSetChanged();
        // The empty view shows when no items are held, including after a refresh whose response
        // had no data.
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
            public boolean checkCanDoLoadMore(PtrFrameLayout frame,
                                              View content, View footer) {
                // Both check methods pass mListView in place of the frame's content view, so
                // load-more and pull-down are judged by the RecyclerView's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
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
        // With pull-to-refresh off, refresh starts on release past the threshold, and the header
        // stays visible while loading.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean isRefresh) {
        showLoading("");
        // A refresh always requests offset 0, and load-more sends the offset from the last
        // response. mOffset itself is reset only in setData, so a failed refresh leaves it
        // unchanged.
        final OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), isRefresh ? 0 : mOffset);
        Call<MentalityAppointmentListResult> call = userBiz.appointment_index(param);
        call.enqueue(new MyCallback<MentalityAppointmentListResult>(this, call) {
            @Override
            public void onSuccessRequest(MentalityAppointmentListResult result) {
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentListResult> call, Throwable t) {
                // A failure only closes the indicators; the list and paging state are untouched.
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

        });
    }

    /**
     * Worked example: a refresh returning offset 20 and 20 items clears the list, stores 20 and
     * shows 20 rows; the next load-more sends 20, and a reply with offset 0 appends its items and
     * sets mHasMore to false.
     */
    private void setData(boolean isRefresh, MentalityAppointmentListResult result) {
        if(isRefresh) {
            mOffset = 0;
            mHasMore = true;
            mDataList.clear();
        }
        // With null data nothing is appended, and paging state stays either as just reset or as it
        // was before.
        if(result.getData() != null) {
            if (result.getData().offset == 0) {
                mHasMore = false;
            } else {
                mOffset = result.getData().offset;
            }
            mDataList.addAll(result.getData().list);
        }
        updateView();
    }


    private void loadComplete() {
        // The null check lets this run even if the frame was never bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
