/*
 * Shows a group's notice list inside a pull-to-refresh frame. onInit installs the refresh handler
 * and starts a first load. A pull-down resets paging and reloads, and a pull-up asks for the next
 * page only while mHasMore is true. Each load builds a GroupIdParam from the stored session id,
 * groupId and mCurrOffset, then enqueues the userBiz groupInfoList call. groupId and the three
 * view fields are package-visible, and the subclass sets them before it calls onInit.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.NewsListAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoListResult;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GroupNoticeActivity extends BaseActivity {

    /**
     * Group whose notices are requested. Every groupInfoList call sends it, so it must be set
     * before onInit starts the first load.
     */
    int groupId;

    PtrClassicFrameLayout mRefreshView;

    ListView mLv;

    View mEmptyView;
    private NewsListAdapter mAdapter;
    /**
     * Gates pull-up loading: when false, onLoadMoreBegin only releases the footer. It starts true
     * and every pull-down refresh sets it back to true.
     */
    private boolean mHasMore = true;
    /**
     * Paging offset sent with each request. A pull-down refresh resets it to 0.
     */
    private int mCurrOffset;
    private List<ArticlesBean> mDataSet = new ArrayList<ArticlesBean>();
    private LoadingDialog mLoadingDialog;

    /**
     * Order matters: the handler is installed before the first loadData(true), and both use
     * mRefreshView and mLv, so those views must already be bound.
     */
    void onInit() {

        // 初始化刷新控件
        initRefresh();
        loadData(true);
    }

    /**
     * 初始化刷新控件
     */
    private void initRefresh() {
        Utils.initPtrFrame(mRefreshView);
        // PtrDefaultHandler2 handles both the header (refresh) and footer (load-more) gestures of
        // the frame.
        mRefreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks mLv rather than the content argument, so load-more starts only when the
                // list itself is scrolled to its bottom.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise tests mLv, so pull-down starts only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frameLayout) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // With no more pages the footer still has to be released, otherwise the frame
                    // would stay in its loading state.
                    loadComplete();
                }
            }
        });
    }

    private void loadComplete() {
        // Guards the case where the refresh frame was never bound.
        if (mRefreshView != null) {
            mRefreshView.refreshComplete();
        }
    }

    private void loadData(boolean isPullDownRefresh) {
        // A pull-down restarts paging. For example, after pages were loaded up to offset 20, the
        // next refresh asks for offset 0 again and turns load-more back on.
        if (isPullDownRefresh) {
            mCurrOffset = 0;
            mHasMore = true;
        }

        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(),groupId);
        param.setOffset(mCurrOffset);
        Call<GroupInfoListResult> call = userBiz.groupInfoList(param);
        // enqueue sends the request without blocking the caller, and the outcome arrives in the
        // MyCallback methods below.
        call.enqueue(new MyCallback<GroupInfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupInfoListResult result) {

            }

            @Override
            public void onFailureRequest(Call<GroupInfoListResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }
}
