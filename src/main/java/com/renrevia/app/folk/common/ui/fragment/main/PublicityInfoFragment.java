/*
 * Shows a paged list of info articles for a module and a community, loaded through
 * userBiz.infoEntry and refreshed by pulling or by scrolling to the end. onInit reads the
 * arguments and builds the list, and onActivityCreated starts the first refresh. fetch runs again
 * from the end-of-list listener, from both onRefresh overloads, from the info_create_event bus
 * message and from every activity result. Paging state is an offset plus a ts token; the server
 * returns both and fetch sends them back on the next call. Tapping an item marks it read and opens
 * the article screen.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class PublicityInfoFragment extends BaseRefreshFragment2 {
    private static final String TAG = PublicityInfoFragment.class.getSimpleName();

    public static final int TYPE_INFO = 0;
    public static final int TYPE_PARTY = 1;
    public static final int TYPE_VILLAGE = 2;
    public static final int TYPE_FAQ = 2;
    public static final int TYPE_MORAL_MODEL = 5;

    /**
     * Compared only with TYPE_FAQ, in showDetails.
     */
    private int mType = TYPE_INFO;

    RecyclerView mRecyclerView;
    View mEmptyView;

    private SimpleInfoAdapter mAdapter;
    private boolean mHasMore = true;
    /**
     * Next offset to request; 0 asks for the first page.
     */
    private int mOffset = 0;

    private List<ArticlesBean> mDataSet = new ArrayList<>();

    private boolean mSearchFocus = false;
    private boolean mShowController = true;
    /**
     * Empty until the first response, then replaced by each response's ts. A refresh does not
     * reset it, so it sends the ts from the previous response.
     */
    private String mTs = "";
    private long mModuleId;
    private long communityId;
    /**
     * When true, the param's matchTouristCode is set to 0; otherwise the param keeps its own
     * value.
     */
    boolean matchTouristCode;

    /**
     * Each argument is read only when its key is present, so missing keys keep the defaults of 0
     * or false.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                mModuleId = getArguments().getLong("moduleId");
            }
            if (getArguments().containsKey("communityId")) {
                communityId = getArguments().getLong("communityId");
            }
            if (getArguments().containsKey("matchTouristCode")) {
                matchTouristCode = getArguments().getBoolean("matchTouristCode");
            }
        }

        mAdapter = new SimpleInfoAdapter(getActivity(), mDataSet);
        mAdapter.setType(SimpleInfoAdapter.Type.Info);

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Must exist before any fetch, because fetch(true) calls setPreviousTotal on it.
        // onLoadMore does nothing once mHasMore is false.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets a 1dp bottom gap that serves as a separator.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.info_dimen_1dp));
            }
        });
        // The bottom padding leaves space below the last item.
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
        mRecyclerView.setPadding(0, 0, 0, paddingBottom);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fetch needs endLessOnScrollListener, so onInit must have run before this first load.
        fetch(true);
    }

    private void showDetails(ArticlesBean bean) {
        // The read flag is set on the bean at once, but the adapter redraw is delayed by 500 ms.
        bean.readed = 1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 500);
        WebViewArticleActivity_.IntentBuilder_ builder_ = WebViewArticleActivity_.intent(getActivity())
                .articlesBean(bean).showController(mShowController);
        // Only the FAQ type passes an article type to the article screen.
        if (mType == TYPE_FAQ) {
            builder_.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
        }
        builder_.start();
    }

    EndLessOnScrollListener endLessOnScrollListener;

    private void fetch(final boolean refresh) {
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            // Resetting the listener's previous total makes endless scrolling count items from
            // zero again after a refresh.
            endLessOnScrollListener.setPreviousTotal(0);
        }

        // A new param is built on every call from the current mOffset and mTs.
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);
        param.communityId = communityId;
        if (matchTouristCode) {
            param.matchTouristCode = 0;
        }

        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult result) {
                if (refresh) {
                    // The list is emptied when the response arrives, so the old items stay visible
                    // until then.
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }

                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mTs = data.getTs();

                    // A returned offset of 0 marks the last page; for example, a returned offset
                    // of 15 makes the next load-more send 15.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    List<ArticlesBean> list = data.getList();
                    // A null or empty list adds nothing but still updates the empty view.
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // Failure leaves the list as it was and only ends the loading indicators.
                loadComplete();
                closeLoading();

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void updateData() {
        // The null check covers responses that arrive after the view is gone.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void refresh() {
        fetch(true);
    }

    void onClick(View v) {
        if (v.getId() == R.id.v_search) {
            // The search view has no action.
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Stored so that loadComplete can finish this layout. Until the first pull it is null, and
        // only closeLoading runs.
        this.refreshLayout = refreshLayout;
        fetch(true);
    }

    RefreshLayout refreshLayout;

    private void loadComplete() {
        closeLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The bus delivers events tagged info_create_event here, and the list reloads from offset 0.
     * The string payload is not read.
     */
    @Subscriber(tag = "info_create_event")
    private void info_create_event(String event) {
        fetch(true);
    }

    @Override
    public void onRefresh() {
        fetch(true);
    }

    /**
     * Any result, whatever its request or result code, reloads the list from offset 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fetch(true);
    }
}
