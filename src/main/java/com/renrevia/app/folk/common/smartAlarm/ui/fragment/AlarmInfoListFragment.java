/*
 * Shows a paged list of alarm entries in a RecyclerView with pull-to-refresh and pull-up
 * load-more, and opens a detail screen when a row is tapped. onInit reads the fragment arguments,
 * picks the row style and layout manager by type, and wires the adapter, refresh frame and search
 * bar; it expects recyclerView and mSearchView to be bound already. fetch is the single loader: a
 * refresh resets the paging state and replaces the rows, a load-more appends to them, and both
 * paths end in loadComplete. Results from the detail screen come back through onActivityResult and
 * update one row in place.
 */
package com.renrevia.app.folk.common.smartAlarm.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoListData;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoListResult;
import com.renrevia.app.folk.common.smartAlarm.ui.adapter.SmartSimpleInfoAdapter;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AlarmInfoListFragment extends BaseFragment {

    private static final String TAG = AlarmInfoListFragment.class.getSimpleName();
    /**
     * Values accepted in the "type" argument; any value other than 1, 2 or 4 falls through to the
     * plain info style in onInit.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_MORAL_MODEL = 1;
    public static final int TYPE_FAQ = 2;
    public static final int TYPE_ALARM_INFO = 4;

    RecyclerView recyclerView;
    PtrClassicFrameLayout ptrFrame;
    private SmartSimpleInfoAdapter mAdapter;

    private long moduleId;
    /**
     * Keeps the alarm style when the arguments carry no "type" key.
     */
    private int type = TYPE_ALARM_INFO;
    /**
     * Paging cursor from the server: offset is sent with each request, and hasMore turns false
     * once a response reports offset 0, after which load-more only closes the footer.
     */
    private boolean hasMore = true;
    private int offset = 0;
    /**
     * Rows currently shown; click handling and onActivityResult index it directly by adapter
     * position, so its order must match the adapter's rows.
     */
    private List<AlarmInfoListData.ListBean> mDataSet = new ArrayList<>();

    private boolean showSearchView = false;
    private boolean searchFocus = false;
    private boolean showController = true;
    View emptyView;
    View mSearchView;

    /**
     * Runs after the views are bound, since it uses recyclerView and mSearchView without null
     * checks. Each argument is read only when its key is present, so a missing key keeps the
     * field's default above.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                moduleId = getArguments().getLong("moduleId");
            }
            if (getArguments().containsKey("type")) {
                type = getArguments().getInt("type");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                showSearchView = getArguments().getBoolean("k_show_search_view");
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                searchFocus = getArguments().getBoolean("k_search_edit_focus");
            }
            if (getArguments().containsKey("show_controller")) {
                showController = getArguments().getBoolean("show_controller", true);
            }
        }
        mAdapter = new SmartSimpleInfoAdapter(getActivity(), mDataSet);
        // Moral-model type uses a two-column staggered grid and pads the list's right and bottom
        // edges by the item bottom margin.
        if (this.type == TYPE_MORAL_MODEL) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.MoralModel);
            final StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.moral_model_item_margin_right), getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                    outRect.set(0, 0, 0, 0);
                }
            });
            int padding = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            recyclerView.setPadding(0, 0, padding, padding);
        } else if (this.type == TYPE_FAQ) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.FAQ);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }else if (this.type == TYPE_ALARM_INFO) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.ALARMINFO);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, 0, 1);
                }
            });
        } else {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.Info);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                }
            });
        }
        // A tap is ignored when it follows the previous one too quickly or the row's bean is null;
        // otherwise the row's id and position go to the detail screen under request code 1014,
        // which onActivityResult matches.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object model) {
                if (mDataSet == null) {
                    return;
                }
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                AlarmInfoListData.ListBean articles = mDataSet.get(position);
                if (articles == null) {
                    return;
                }
                long id = articles.getId();
                AlarmDetailActivity_.intent(AlarmInfoListFragment.this)
                        .id(id)
                        .position(position)
                        .startForResult(1014);
            }

        });
        recyclerView.setAdapter(mAdapter);
        initRefresh();
        initSearchView();
    }
    /**
     * The first page is loaded here, after onInit has configured the list, with refresh true so
     * paging starts at offset 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetch(true);
    }
    /**
     * GONE rather than INVISIBLE, so the bar takes no space when k_show_search_view is absent or
     * false.
     */
    private void initSearchView() {
        mSearchView.setVisibility(showSearchView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Opens the article web view, marking the article as FAQ only when this fragment's type is
     * TYPE_FAQ.
     */
    private void showDetails(ArticlesBean articlesBean) {
        WebViewArticleActivity_.IntentBuilder_ builder = WebViewArticleActivity_.intent(getActivity())
                .articlesBean(articlesBean)
                .showController(showController);
        if (type == TYPE_FAQ) {
            builder.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
        }
        builder.start();
    }

    private boolean isSearch() {
        return showSearchView && searchFocus;
    }

    /**
     * Both pull checks test recyclerView instead of the frame's content view, so whether a pull
     * may start is decided by the list's own scroll position.
     */
    private void initRefresh() {
        Utils.initPtrFrame(ptrFrame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (hasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, refresh starts on release past 1.2 times the header height,
        // and the header stays visible while loading.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * The null check matters because the generated subclass clears ptrFrame in onDestroyView while
     * a network callback can still arrive afterwards.
     */
    private void loadComplete() {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        closeLoading();
    }


    /**
     * Each call opens a loading indicator that only loadComplete closes, so every callback path
     * must reach it. On refresh the cursor is reset before the request is built, so a refresh
     * always asks for the first page.
     */
    private void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            offset = 0;
            hasMore = true;
        }
        AlarmInfoParam param = new AlarmInfoParam(myPrefs.sessionId().get(), offset);
        // The request type is fixed at 1 whatever this fragment's type field holds.
        param.setType(1);
        Call<AlarmInfoListResult> call = userBiz.AlarmInfoEntry(param);
        call.enqueue(new MyCallback<AlarmInfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(AlarmInfoListResult result) {
                if (refresh) {
                    // On refresh the old rows are announced as removed and then dropped before the
                    // new page is appended, so the adapter sees a removal followed by an
                    // insertion.
                    if (mAdapter.getDataItemCount() > 0) {
                        mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
                    }
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }
                AlarmInfoListData data = result.getData();
                if (data != null) {
                    // The returned offset is the cursor for the next page. Example: a refresh gets
                    // offset 20, so the next load-more sends 20; if that reply carries offset 0,
                    // hasMore becomes false and offset stays at 20.
                    int newOffset = data.getOffset();
                    if (newOffset == 0) {
                        hasMore = false;
                    } else {
                        offset = newOffset;
                    }
                    List<AlarmInfoListData.ListBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        // The inserted range starts where the old rows ended: with 20 rows and a
                        // 10-row page, mDataSet grows to 30 and rows 20 to 29 are announced.
                        mAdapter.notifyItemRangeInserted(mDataSet.size() - list.size(), list.size());
                    }
                }
                // Runs even when data is null, so a reply without data still updates the empty
                // view and closes the loading state.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<AlarmInfoListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * The empty view shows exactly when no rows are loaded, and is skipped once the view has been
     * unbound.
     */
    private void updateData() {
        if (emptyView != null)
            emptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the separate search screen with this fragment's module and type; does nothing when the
     * search field was asked to take focus.
     */
    private void showSearchList() {
        if (searchFocus) {
            return;
        }
        InfoSearchListActivity_.intent(this)
                .moduleId(moduleId)
                .type(type)
                .start();
    }

    /**
     * Lets the host reload from the first page, the same as a pull-down.
     */
    public void refresh() {
        fetch(true);
    }

    /**
     * Bound to the search bar by the generated subclass; clicks from other ids are ignored.
     */
    void onClick(View view) {
        if (view.getId() == R.id.v_search) {
            showSearchList();
        }
    }

    /**
     * The detail screen returns the position it was started with; when it reports a change, that
     * row's status is set to 2 and only that row is redrawn. A result without data, or with
     * K_IS_CHANGE false, leaves the list untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 1014 && data != null) {
            final int position = data.getIntExtra("position", 0);
            final boolean isChange = data.getBooleanExtra(Constants.K_IS_CHANGE, false);
            if (isChange) {
                AlarmInfoListData.ListBean bean = mDataSet.get(position);
                bean.setStatus(2);
                mDataSet.set(position, bean);
                mAdapter.notifyItemChanged(position);
            }
        }
    }
}
