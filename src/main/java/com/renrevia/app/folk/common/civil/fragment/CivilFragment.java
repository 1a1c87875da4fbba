/*
 * Shows a paged list of articles for one module and opens a tapped article in an article web view
 * with its controller shown. Once the subclass has bound recyclerView and emptyView, it calls
 * onInit, which builds the adapter over mDataSet, installs an endless-scroll listener and runs the
 * first fetch. Each fetch sends the session id, module id, last ts and an offset. The success
 * callback appends the page to mDataSet, stores the next offset and ts, and updates the empty
 * view. The first load, pull-to-refresh and refresh() all fetch from offset 0.
 */
package com.renrevia.app.folk.common.civil.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.civil.adapter.CivilListAdapter;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CivilFragment extends BaseRefreshFragment {
    private static final String TAG = CivilFragment.class.getSimpleName();
    /**
     * Cleared when a response carries offset 0 and set again by a successful refresh; while false,
     * scrolling to the end sends no request.
     */
    private boolean mHasMore = true;
    /**
     * The adapter is built over this same list, so the item positions passed to click callbacks
     * index it directly.
     */
    private List<ArticlesBean> mDataSet = new ArrayList<>();

    RecyclerView recyclerView;
    View emptyView;

    private CivilListAdapter mAdapter;
    /**
     * Offset sent by the next load-more request, taken from the last response whose offset was
     * non-zero.
     */
    private int mOffset = 0;
    /**
     * Token from the last response that had data; it is sent with every request, refreshes
     * included, because nothing resets it.
     */
    private String mTs = "";

    private long mModuleId;

    EndLessOnScrollListener endLessOnScrollListener;
    RefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void onInit() {
        // The value is read with getInt, so moduleId has to be stored as an int; otherwise
        // mModuleId is left at 0.
        if (getArguments() != null && getArguments().containsKey("moduleId")) {
            mModuleId = getArguments().getInt("moduleId");
        }
        mAdapter = new CivilListAdapter(mDataSet);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                showDetails(mDataSet.get(i));
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(mAdapter);
        // Loads the next page only while mHasMore holds, so once a reply with offset 0 arrives,
        // reaching the end does nothing.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        recyclerView.addOnScrollListener(endLessOnScrollListener);
        // A refreshing fetch resets endLessOnScrollListener, so this first load has to come after
        // the listener is created.
        fetch(true);
    }

    private void showDetails(ArticlesBean articlesBean) {
        WebViewArticleActivity_.intent(getActivity())
                .articlesBean(articlesBean).showController(true).start();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Kept so loadComplete can end the pull animation; it stays null until the first pull, so
        // the initial load never calls finishRefresh.
        this.refreshLayout = refreshlayout;
        fetch(true);
    }

    public void fetch(boolean refresh) {
        showLoading("");
        if (refresh) {
            // Resets the listener's previous total so its load-more tracking starts over with the
            // refreshed list.
            endLessOnScrollListener.setPreviousTotal(0);
        }
        // A refresh always asks for offset 0; a load-more sends the saved offset, e.g. 20 after a
        // first reply that returned offset 20.
        final InfoParam param = new InfoParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);
        final Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(InfoListResult result) {
                // The reset happens only when the refresh succeeds, so a failed refresh leaves the
                // old list, offset and mHasMore as they were.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }
                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mTs = data.getTs();
                    // Offset 0 marks the last page: mOffset keeps its old value and mHasMore turns
                    // false. For example, page one returns 20, scrolling then sends 20, and a
                    // reply of 0 ends paging.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<ArticlesBean> items = data.getList();
                    if (items != null && !items.isEmpty()) {
                        mDataSet.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    }

                }
                // Runs even when data is null, so the empty view matches whatever mDataSet holds
                // after any reset.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Called on both the success and failure paths, so the loading indicator and any pull
     * animation stop either way.
     */
    private void loadComplete() {
        closeLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    private void updateData() {
        if (emptyView != null) {
            emptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reloads from offset 0 like a pull-to-refresh, but without setting refreshLayout.
     */
    public void refresh() {
        fetch(true);
    }
}
