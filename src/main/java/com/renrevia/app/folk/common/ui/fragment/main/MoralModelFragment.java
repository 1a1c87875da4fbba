/*
 * Shows the articles of one module in a two-column staggered grid, with pull-down refresh and
 * pull-up paging. onInit sets up the grid, its item spacing, the adapter and the refresh frame but
 * loads nothing, and every onResume reloads the first page. fetch sends the module id with an
 * offset. On success it updates the shared item list and paging state, then notifies the adapter
 * and toggles the empty view.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.MoralModelAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MoralModelFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;

    private MoralModelAdapter mAdapter;

    /**
     * Module whose articles are loaded, taken from the "moduleId" argument; stays 0 if the
     * argument is absent.
     */
    private long mModuleId;
    private boolean mHasMore = true;
    /**
     * Offset last returned by the server and sent with the next load-more; mHasMore turns false
     * once a response reports offset 0.
     */
    private int mOffset = 0;

    private List<ArticlesBean> mDataSet = new ArrayList<>();

    void onInit() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("moduleId")) {
            mModuleId = args.getLong("moduleId");
        }

        // Two columns laid out vertically, so items of different heights pack into staggered rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager
                .VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets only a right and a bottom gap from dimension resources, with no
                // left or top gap.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.moral_model_item_margin_right),
                        getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });
        mAdapter = new MoralModelAdapter(getActivity(), mDataSet);

        mRecyclerView.setAdapter(mAdapter);
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages the footer is closed straight away instead of sending a
                // request.
                if (mHasMore) {
                    fetch(false);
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
                fetch(true);
            }
        });
        // Same pull tuning as the legal-counsel list: a 1.7 resistance and a pull of 1.2 header
        // heights to trigger. Refresh starts on release, and the header stays visible while
        // loading.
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so returning to the screen replaces the list
        // with fresh data. Android resumes a fragment only after its view is created, so the
        // adapter already exists here.
        fetch(true);
    }

    private void fetch(final boolean refresh) {
        // A refresh requests offset 0. The offset and the paging flag are reset only when it
        // succeeds, so a failed refresh leaves paging in step with the items still shown.
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.setModuleId(mModuleId);
        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult body) {
                if (refresh) {
                    mDataSet.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                InfoListData data = body.getData();
                if (data != null) {
                    // Example: a page returning offset 20 stores 20 for the next load-more, while
                    // offset 0 marks the last page and leaves mOffset as it was.
                    int offset = data.getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<ArticlesBean> list = data.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }
                // Runs even when data is null, so the adapter and empty view still reflect a
                // refresh that cleared the list.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Tells the adapter the whole list may have changed, then shows the empty view only while no
     * articles are held.
     */
    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
