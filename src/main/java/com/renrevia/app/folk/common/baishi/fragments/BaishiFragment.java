/*
 * Shows a paged list of articles for one module in a RecyclerView. It loads the first page when
 * views are ready, again on pull-to-refresh, and loads further pages as the list scrolls near its
 * end. The offset and ts values returned by each response drive the next request. Tapping a row
 * opens the article in the web view screen.
 */
package com.renrevia.app.folk.common.baishi.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.civil.adapter.CivilListAdapter;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EFragment(R.layout.fragment_baishi)
public class BaishiFragment extends BaseRefreshFragment {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    @ViewById(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewById(R.id.emptyView)
    View mEmptyView;

    private static final String TAG = BaishiFragment.class.getSimpleName();

    EndLessOnScrollListener endLessOnScrollListener;
    public int mType = TYPE_0;

    private CivilListAdapter mAdapter;

    /**
     * Paging state shared by fetch and its callback: mOffset is the offset the server last
     * returned, mTs echoes the server's last ts back on the next call, and mHasMore turns false
     * once the server returns offset 0.
     */
    private boolean mHasMore = true;
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    private int mOffset = 0;
    private long mModuleId;
    private String mTs = "";

    @AfterViews
    void onInit() {

        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                // The argument is read with getInt and widened to long, so a "moduleId" stored as
                // a long in the Bundle is not read here; getInt then returns its default of 0.
                mModuleId = getArguments().getInt("moduleId");
            }
        }

        mAdapter = new CivilListAdapter(mDataSet);

        final LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mDataSet directly, which works because the adapter was
                // built on this same list.
                showDetails(mDataSet.get(position));
            }
        });

        // Fixed size tells the RecyclerView that content changes do not resize it, so it can skip
        // a relayout on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(mAdapter);
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // Once the server has reported no more pages, scrolling stops issuing requests
                // until a refresh resets mHasMore.
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        fetch(true);
    }

    private void showDetails(ArticlesBean bean) {
        WebViewArticleActivity_.intent(getActivity())
                .articlesBean(bean)
                .showController(false)
                .start();

    }

    @Click({R.id.v_msg})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_msg:

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    RefreshLayout refreshLayout;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Kept so loadComplete can end the pull animation; the field is null until the first pull,
        // so the initial load skips that step.
        this.refreshLayout = refreshLayout;
        fetch(true);
    }

    /**
     * A refresh requests offset 0 but still sends the last stored mTs; a load-more sends the
     * stored mOffset.
     */
    public void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            // Resetting the scroll listener's remembered item count lets it detect the end of the
            // list again after the list has been cleared.
            endLessOnScrollListener.setPreviousTotal(0);
        }
        final InfoParam param = new InfoParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);
        final Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(BaishiFragment.this, call) {
            @Override
            public void onSuccessRequest(InfoListResult response) {
                // Reset happens only on success, so a failed refresh leaves the old list, offset
                // and mHasMore in place.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                }
                // The old rows are cleared only after a successful response, so the list keeps
                // showing until new data arrives.
                if (refresh && !mDataSet.isEmpty()) {
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }

                final InfoListData body = response.getData();
                if (body != null) {
                    final int returnOffset = body.getOffset();
                    mTs = body.getTs();
                    // Example: a response with offset 20 stores 20, so the next scroll-triggered
                    // load asks for 20; a response with offset 0 leaves mOffset unchanged and
                    // stops further loads.
                    if (returnOffset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = returnOffset;
                    }

                    final List<ArticlesBean> responseList = body.getList();
                    if (responseList != null && !responseList.isEmpty()) {
                        mDataSet.addAll(responseList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs even when the body is null, so the empty view reflects whatever the list
                // now holds.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable e) {
                // Failure only ends the loading UI; mHasMore is unchanged, so the next scroll to
                // the end tries the same offset again.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void loadComplete() {
        closeLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * mEmptyView is nulled when the view is destroyed, and a response can arrive after that, so
     * the null check prevents a crash.
     */
    private void updateData() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
