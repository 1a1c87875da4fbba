/*
 * Shows a paged list of articles for one module and opens a tapped article in an article web view
 * with its controller hidden. The subclass binds recyclerView and emptyView and then calls onInit,
 * which builds the adapter over mDataSet, installs an endless-scroll listener and loads the first
 * page. Each fetch sends the session id, module id, last ts and an offset. The success callback
 * appends items, stores the next offset and ts, and toggles the empty view. Pull-to-refresh and
 * the first load start from offset 0.
 */
package com.renrevia.app.folk.common.civil.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.civil.adapter.CommonListAdapter;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommonFragment extends BaseRefreshFragment {
    private static final String TAG = CommonFragment.class.getSimpleName();
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public int mType = TYPE_0;
    /**
     * Turned off by a reply with offset 0 and turned on again by a successful refresh; load-more
     * is ignored while it is false.
     */
    private boolean mHasMore = true;
    /**
     * The adapter shares this list, so click positions index it directly.
     */
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    private CommonListAdapter mAdapter;
    /**
     * Offset for the next load-more, copied from the last reply whose offset was non-zero.
     */
    private int mOffset = 0;
    /**
     * Sent with every request and replaced by each reply that carries data; refreshes do not clear
     * it.
     */
    private String mTs = "";

    private long mModuleId;
    EndLessOnScrollListener endLessOnScrollListener;
    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View emptyView;

    void onInit() {
        if (getArguments() != null && getArguments().containsKey("moduleId")) {
            // Read with getInt, so the argument must be an int; mModuleId stays 0 when it is
            // absent.
            mModuleId = getArguments().getInt("moduleId");
        }
        mAdapter = new CommonListAdapter(mDataSet);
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
        // Fetches the next page only while mHasMore is true.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        recyclerView.addOnScrollListener(endLessOnScrollListener);
        // Must follow the listener's creation, since a refreshing fetch resets it.
        fetch(true);
    }

    private void showDetails(ArticlesBean articlesBean) {
        WebViewArticleActivity_.intent(getActivity())
                .articlesBean(articlesBean).showController(false).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void fetch(boolean refresh) {
        showLoading("");
        if (refresh) {
            // Restarts the listener's load-more tracking for the reloaded list.
            endLessOnScrollListener.setPreviousTotal(0);
        }
        // offset 0 on refresh; otherwise the saved mOffset, e.g. 20 if the previous reply returned
        // 20.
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
                closeLoading();
                // The reset happens only on a successful refresh; a failed one keeps the old
                // items. The adapter is notified right after the clear, so the view never shows
                // stale rows.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mTs = data.getTs();
                    // A reply offset of 0 ends paging: mHasMore becomes false and mOffset keeps
                    // its last non-zero value.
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
                // Runs whether or not data was present, so an emptied list shows emptyView.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void updateData() {
        if (emptyView != null) {
            emptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Stored so loadComplete can stop the pull animation; it is null until the first pull.
        this.refreshLayout = refreshlayout;
        fetch(true);
    }

    /**
     * Reached on both success and failure, so loading UI always ends.
     */
    private void loadComplete() {
        closeLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
