/*
 * Shows a paged list of legal advisers or psychologists, chosen by the "type" argument, and lets
 * the user phone or message an entry. onInit builds the list and adapter, sets up the refresh
 * frame and fetches the first page. Pulling down fetches from offset 0 again, and pulling up
 * fetches from the saved offset. Each successful response goes through updateData, which appends
 * items, moves the paging offset and toggles the empty view. Success and failure both close the
 * frame's indicator, and a subclass fills the view fields before onInit runs.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.LegalCounselAdapter;
import com.renrevia.app.folk.common.bean.village.LegalAdvisersData;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.village.LegalAdvisersResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LegalCounselFragment extends BaseFragment {
    public static final int REQUEST_TYPE_LEGAL_ADVISER = 0;
    public static final int REQUEST_TYPE_PSYCHOLOGISTS = 1;

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;

    LegalCounselAdapter mAdapter;

    /**
     * Backing list shared with the adapter; updateData changes it in place and then notifies the
     * adapter, so it must not be swapped for another list.
     */
    private List<LegalAdvisersData.LegalAdviser> mDataSet = new ArrayList<>();
    private int mRequestType = REQUEST_TYPE_LEGAL_ADVISER;
    /**
     * Paging state: mOffset holds the offset the server last returned and is sent with the next
     * load-more, and mHasMore turns false once a response reports offset 0.
     */
    private boolean mHasMore = true;
    private int mOffset = 0;
    private Call<LegalAdvisersResult> mRequestCall;

    /**
     * Runs once the views are bound, and mRecyclerView and mPtrFrame must be non-null here. The
     * first fetch is a refresh, so the current mOffset is ignored and offset 0 is requested.
     */
    void onInit() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("type")) {
            mRequestType = args.getInt("type");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LegalCounselAdapter(getActivity(), mDataSet);
        mAdapter.setOnActionListener(new LegalCounselAdapter.OnActionListener<LegalAdvisersData.LegalAdviser>() {
            @Override
            public void onCall(int position, LegalAdvisersData.LegalAdviser item) {
                // Users cannot call their own entry: the signed-in user's id is compared with the
                // adviser's, and a match shows a toast instead of dialing.
                if (myPrefs.id().get().longValue() != item.getUserId()) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext,
                            Constants.ZXWW_LEGAL_SERVICE_PHONECALL, null, 0);
                    CommonUtil.dial(getActivity(), item.getCellPhone());
                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.cannot_call_myself), 0);
                }
            }

            @Override
            public void onSendMsg(int position, LegalAdvisersData.LegalAdviser item) {
                // Same self-check for chat, keyed on the adviser's user id; the chat itself is
                // opened with the adviser's third-party id and name.
                if (myPrefs.id().get().longValue() != item.getUserId()) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext,
                            Constants.ZXWW_LEGAL_SEVICE_MESSAGE, null, 0);
                    ChatUtils.toChat(getActivity(), item.getThirdParty(), item.getName());
                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.cannot_chat_myself), 0);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        initRefresh();
        fetch(true, mOffset);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            // Passes mRecyclerView instead of the content view the frame hands in, so the list's
            // own scroll position decides whether a pull-up can start loading more.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages the indicator is closed at once, so the footer does not stay
                // open waiting for a request that is never sent.
                if (mHasMore) {
                    fetch(false, mOffset);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View footer) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts again from the first page; load-more is re-enabled once it succeeds.
                fetch(true, 0);
            }
        });
        // Pull tuning: a pull needs 1.2 header heights to trigger and meets a resistance of 1.7.
        // Refresh starts on release rather than while pulling, and the header stays visible while
        // the request runs.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void fetch(final boolean isRefresh, final int offset) {
        int reqOffset = isRefresh ? 0 : offset;
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), reqOffset);
        if (mRequestType == REQUEST_TYPE_PSYCHOLOGISTS) {
            mRequestCall = userBiz.psychologists(param);
        } else {
            mRequestCall = userBiz.legalAdvisers(param);
        }
        mRequestCall.enqueue(new MyCallback<LegalAdvisersResult>(this, mRequestCall) {
            @Override
            public void onSuccessRequest(LegalAdvisersResult body) {
                updateData(isRefresh, body);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<LegalAdvisersResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Example: a refresh that returns 10 items with offset 10 clears the list, shows those 10 and
     * sets mOffset to 10 for the next load-more. A later page reporting offset 0 appends its
     * items, sets mHasMore false and leaves mOffset unchanged. A null data block adds nothing but
     * still notifies the adapter.
     */
    private void updateData(boolean isRefresh, LegalAdvisersResult result) {
        if (isRefresh) {
            mDataSet.clear();
            mOffset = 0;
            mHasMore = true;
        }
        LegalAdvisersData data = result.getData();
        if (data != null) {
            List<LegalAdvisersData.LegalAdviser> list = data.getList();
            if (list != null) {
                mDataSet.addAll(list);
            }
            int offset = data.getOffset();
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
        }
        mAdapter.notifyDataSetChanged();
        // The empty view is shown only when no items are held after the update; the null check
        // skips it once the view references are cleared.
        if (mEmptyView != null) {
            if (mDataSet.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
}
