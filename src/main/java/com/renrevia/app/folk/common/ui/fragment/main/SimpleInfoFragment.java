/*
 * Shows a paged article list for one module. The list is either a two-column staggered grid or a
 * vertical list, depending on the type argument, and it supports pull-down refresh and pull-up
 * load-more. onInit reads the arguments, sets up the adapter, layout manager, refresh handler and
 * search bar, and needs the list, refresh frame and search views bound first. fetch is the only
 * loader: a refresh restarts at offset 0 and clears the list, while load-more requests from
 * mOffset and appends. The server's returned offset is the next page start, and 0 marks the last
 * page. Tapping an item marks it read and opens an article screen, and tapping the search bar
 * opens a search list.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SimpleInfoFragment extends BaseFragment {
    private static final String TAG = SimpleInfoFragment.class.getSimpleName();
    /**
     * Values for the type argument. MORAL_MODEL and FAQ get their own layouts, and every other
     * value, the TYPE_INFO default included, uses the Info layout.
     */
    public static final int TYPE_MORAL_MODEL = 1;
    public static final int TYPE_FAQ = 2;
    public static final int TYPE_PARTY = 3;
    public static final int TYPE_VILLAGE = 4;
    public static final int TYPE_INFO = 9;

    /**
     * These four views are assigned by the subclass's view binding, and onInit dereferences them
     * without null checks.
     */
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;
    View mSearchView;

    private int mType = TYPE_INFO;
    private long mModuleId;
    private SimpleInfoAdapter mAdapter;

    /**
     * Cleared when a response carries offset 0, so load-more then completes without a request. A
     * refresh sets it again.
     */
    private boolean mHasMore = true;
    /**
     * Next request offset, taken from the server's reply rather than counted locally.
     */
    private int mOffset = 0;//List item offset when loading data

    /**
     * Backing list shared with the adapter. Insertions and removals are reported to the adapter by
     * position in fetch.
     */
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    private boolean mShowSearchView = false;
    private boolean mSearchFocus = false;

    void onInit() {
        // Each value is taken only when its key is present, so absent keys keep the field
        // defaults: TYPE_INFO, module 0, no search bar, no focus, controller shown.
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId"))
                mModuleId = getArguments().getLong("moduleId");
            if (getArguments().containsKey("type"))
                mType = getArguments().getInt("type");
            if (getArguments().containsKey("k_show_search_view"))
                mShowSearchView = getArguments()
                        .getBoolean("k_show_search_view");
            if (getArguments().containsKey("k_search_edit_focus"))
                mSearchFocus = getArguments().getBoolean("k_search_edit_focus");
            if (getArguments().containsKey("show_controller")) {
                mShowController = getArguments().getBoolean("show_controller", true);
            }
        }
        mAdapter = new SimpleInfoAdapter<>(getActivity(), mDataSet);
        // The moral-model grid has two vertical columns. Items may move between spans to fill
        // gaps, and right and bottom padding is added to the list.
        if (mType == TYPE_MORAL_MODEL) {
            mAdapter.setType(SimpleInfoAdapter.Type.MoralModel);
            StaggeredGridLayoutManager layoutManager
                    = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(layoutManager);
            // This decoration only calls the default, which leaves the offsets at zero.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
            int margin = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            mRecyclerView.setPadding(0, 0, margin, margin);
        } else if (mType == TYPE_FAQ) {
            mAdapter.setType(SimpleInfoAdapter.Type.FAQ);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            mAdapter.setType(SimpleInfoAdapter.Type.Info);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            // In the Info list, every item gets a bottom offset of simple_info_item_margin_bottom
            // and no other margin.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view,
                                           RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, 0, getResources().
                            getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                }
            });

        }
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // The item is marked read at once, but the adapter is refreshed 500 ms later on a
                // new Handler, after the article screen has already been started.
                mDataSet.get(position).readed = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                }, 500);
                showDetails(mDataSet.get(position));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        initRefresh();

        initSearchView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the first load. It runs after onViewCreated, and so after onInit has created
        // mAdapter.
        fetch(true);
    }

    private void initSearchView() {
        // The search bar is shown only when the k_show_search_view argument was true.
        mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The article screen gets the item and the controller flag, and FAQ items also set the FAQ
     * article type.
     */
    private void showDetails(ArticlesBean item) {
        WebViewArticleActivity_.IntentBuilder_ articleActivity = WebViewArticleActivity_
                .intent(getActivity())
                .articlesBean(item)
                .showController(mShowController)
                ;
        if (mType == TYPE_FAQ) {
            articleActivity.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
        }
        articleActivity.start();
    }

    private boolean isSearch() {
        return mShowSearchView && mSearchFocus;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // Both checks test mRecyclerView's scroll position, not the content view the frame passes
        // in, so pull-down and pull-up start only at the list's top or bottom.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no pages left, the frame's load-more gesture is ended without a request.
                if (mHasMore) {
                    fetch(false);
                } else
                    loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Pulling needs 1.7 units of finger movement per unit of frame movement and a pull of 1.2
        // times the header height to trigger. The header stays visible while refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    void onClick(View v) {
        if (v.getId() == R.id.v_search) {
            showSearchList();
        }
    }

    private void showSearchList() {
        // When search focus is set, taps on the search bar do nothing.
        if (mSearchFocus) {
            return;
        }
        InfoSearchListActivity_.intent(this)
                .moduleId(mModuleId)
                .type(mType).start();
    }

    /**
     * Sent with each request and replaced by the ts of each successful response. It starts empty
     * and is not reset by a refresh.
     */
    private String mTs = "";

    private void fetch(final boolean refresh) {
        showLoading("");
        // A refresh restarts paging from offset 0. mHasMore is re-enabled once the new first page
        // arrives, because it may have more behind it.
        final int requestOffset = refresh ? 0 : mOffset;
        // The request carries the stored session id and the chosen offset. Neither mOffset nor the
        // list changes until a reply succeeds.
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), requestOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);
        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {

            @Override
            public void onSuccessRequest(InfoListResult result) {
                closeLoading();
                // Only a successful refresh resets paging and empties the list, so a failed
                // refresh keeps the old items on screen.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    if (mAdapter.getDataItemCount() > 0) {
                        mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
                    }
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }
                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mTs = data.getTs();
                    // A returned offset of 0 ends paging, and any other value becomes the next
                    // request start. For example, a first page returning offset 20 makes the next
                    // load-more send 20, and a later reply with 0 stops further requests.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<ArticlesBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        // The start index is computed after addAll. With 20 items already shown
                        // and 10 received, the size is 30, so insertion is reported at 20 with a
                        // count of 10.
                        mAdapter.notifyItemRangeInserted(mDataSet.size() - list.size(), list.size());
                    }
                }
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // On failure, the offset and data stay as they were, so the next load-more retries
                // the same page.
                loadComplete();
                closeLoading();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void updateData() {
        // The null checks here and in loadComplete cover replies that arrive after the view is
        // destroyed, when the binding has cleared these fields.
        if (mEmptyView != null)
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    /**
     * Defaults to true and changes only through the show_controller argument. Its value is passed
     * to the article screen.
     */
    private boolean mShowController = true;
    /**
     * Reloads from the first page, like a pull-down.
     */
    public void refresh() {
        fetch(true);
    }
}
