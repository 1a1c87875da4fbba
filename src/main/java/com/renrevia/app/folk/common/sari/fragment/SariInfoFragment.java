/*
 * Shows a paged list of articles for one module in a RecyclerView, under a header with an image
 * and two shortcut entries, inside a pull-to-refresh frame that also loads more on pull-up. onInit
 * reads the fragment arguments, builds the adapter over the shared mDataSet, picks a layout by
 * mType and installs the refresh handler; it needs mRecyclerView, mPtrFrame and mSearchView
 * already bound. fetch sends an InfoParam with the session id, paging offset, mTs and module id,
 * and its callback replaces or extends mDataSet, then updates mOffset, mHasMore and the empty
 * view. Tapping a row opens the article page, and EventBus events refresh the header's red dots.
 */
package com.renrevia.app.folk.common.sari.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.sari.activity.SariHandsUpActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SariInfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SariInfoFragment.class.getSimpleName();

    /**
     * Values of mType, read from the "type" argument; any other value falls back to the plain info
     * layout in onInit.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_MORAL_MODEL = 1;
    public static final int TYPE_FAQ = 2;

    private long mModuleId;
    private int mType = TYPE_INFO;//0:疫情信息, 1:道德模范
    private String img;
    /**
     * Read from the arguments and passed on unchanged when the question entry opens
     * PolicyAdviceActivity_.
     */
    long contentType;

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;
    View mSearchView;
    /**
     * Both flags come from the arguments; with mSearchFocus true, taps on the search bar do
     * nothing.
     */
    private boolean mShowSearchView = false;
    private boolean mSearchFocus = false;
    /**
     * Passed to the article page as showController; stays true when the argument is absent.
     */
    private boolean mShowController = true;

    private SimpleInfoAdapter mAdapter;
    /**
     * Paging state: mOffset is the offset to request on the next load-more, and mHasMore turns
     * false once a response carries offset 0, after which load-more only closes the spinner.
     */
    private boolean mHasMore = true;
    private int mOffset = 0;
    /**
     * Backing list shared with mAdapter; it is changed in place and followed by
     * notifyDataSetChanged, and row clicks index straight into it.
     */
    private List<ArticlesBean> mDataSet = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscription spans the
        // whole fragment lifetime rather than only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dereferences mRecyclerView, mPtrFrame and mSearchView, so it must run after they are bound.
     * Each argument key is optional, and a missing key keeps the field's default.
     */
    void onInit() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("moduleId")) {
                mModuleId = args.getLong("moduleId");
            }
            if (args.containsKey("type")) {
                mType = args.getInt("type");
            }
            if (args.containsKey("img")) {
                img = args.getString("img");
            }
            if (args.containsKey("contentType")) {
                contentType = args.getLong("contentType");
            }
            if (args.containsKey("k_show_search_view")) {
                mShowSearchView = args.getBoolean("k_show_search_view");
            }
            if (args.containsKey("k_search_edit_focus")) {
                mSearchFocus = args.getBoolean("k_search_edit_focus");
            }
            if (args.containsKey("show_controller")) {
                mShowController = args.getBoolean("show_controller", true);
            }
        }
        // The adapter holds mDataSet itself, so the clear and addAll calls in fetch show up once
        // notifyDataSetChanged is called.
        mAdapter = new SimpleInfoAdapter(getActivity(), mDataSet);
        View header = initHeader();
        mAdapter.setHeader(header);
        if (mType == TYPE_MORAL_MODEL) {
            mAdapter.setType(SimpleInfoAdapter.Type.MoralModel);
            // Moral-model items lay out in two vertical staggered columns;
            // GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the manager shift items between columns
            // to close gaps left by uneven heights.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
            int bottom = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            // Padding is added only on the right and bottom, both using the item bottom-margin
            // dimension.
            mRecyclerView.setPadding(0, 0, bottom, bottom);

        } else if (mType == TYPE_FAQ) {
            mAdapter.setType(SimpleInfoAdapter.Type.FAQ);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);

        } else {
            mAdapter.setType(SimpleInfoAdapter.Type.Info);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each info row gets a 1dp bottom gap, converted to pixels, which shows as a
                    // divider line between rows.
                    outRect.set(0, 0, 0, DensityUtil.dip2px(getContext(), 1f));
                }
            });
        }

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The row is looked up in mDataSet by the position the adapter reports, not taken
                // from the data argument.
                showDetails(mDataSet.get(position));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        initRefresh();
        initSearchView();
    }

    /**
     * Timestamp from the last successful response, sent back with each following request,
     * refreshes included; it starts empty.
     */
    private String mTs = "";
    View tv_red_dot1, tv_red_dot2;
    RelativeLayout rl_sari_question, rl_sari_hands_up;

    private View mHeader;

    private View initHeader() {
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.sari_header, null);
        tv_red_dot1 = mHeader.findViewById(R.id.tv_red_dot1);
        tv_red_dot2 = mHeader.findViewById(R.id.tv_red_dot2);
        // The red dots are set here and again in onShowMessageEvent, so they are correct before
        // any event arrives.
        Utils.setRedBallVisibility(tv_red_dot1, 1002);
        Utils.setRedBallVisibility(tv_red_dot2, 1003);
        rl_sari_question = (RelativeLayout) mHeader.findViewById(R.id.rl_sari_question);
        rl_sari_hands_up = (RelativeLayout) mHeader.findViewById(R.id.rl_sari_hands_up);

        ImageView iv_img = (ImageView) mHeader.findViewById(R.id.iv_img);
        // With no img argument the ImageView keeps what the layout gives it; with one, bg_sari
        // shows while loading and on error.
        if (img != null) {
            Glide.with(this).load(img).dontAnimate().placeholder(R.drawable.bg_sari).error(R.drawable.bg_sari).into(iv_img);
        }
        rl_sari_question.setOnClickListener(this);
        rl_sari_hands_up.setOnClickListener(this);
        return mHeader;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads once the activity exists; fetch(true) starts from offset 0.
        fetch(true);
    }

    private void initSearchView() {
        mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showDetails(ArticlesBean articlesBean) {
        // Every article opens with showController; only the FAQ type also marks it as an FAQ
        // article.
        WebViewArticleActivity_.IntentBuilder_ builder = WebViewArticleActivity_.intent(getActivity()).articlesBean(articlesBean).showController(mShowController);
        if (mType == TYPE_FAQ) {
            builder.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
        }
        builder.start();
    }

    private boolean isSearch() {
        return mShowSearchView && mSearchFocus;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks use mRecyclerView instead of the content view the frame passes in,
                // so a pull starts only when the list itself is scrolled to its edge.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, loadComplete must still be called, or the footer spinner
                // stays open.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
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
        // Pull tuning: resistance 1.7, refresh triggers at 1.2 times the header height, refresh
        // starts on release rather than during the pull, and the header stays visible while
        // refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // Null check needed because mPtrFrame is cleared when the view is destroyed, while a
        // request callback may finish later.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * b true means refresh: request offset 0 and, on success, drop existing rows before adding the
     * page; false appends using mOffset. Example: a page returning offset 20 makes the next
     * load-more send 20; a later response with offset 0 sets mHasMore false.
     */
    private void fetch(final boolean b) {
        showLoading("");
        InfoParam infoParam = new InfoParam(myPrefs.sessionId().get(), b ? 0 : mOffset);
        infoParam.setTs(mTs);
        infoParam.setModuleId(mModuleId);
        Call<InfoListResult> infoCall = userBiz.infoEntry(infoParam);
        infoCall.enqueue(new MyCallback<InfoListResult>(this, infoCall) {
            @Override
            public void onSuccessRequest(InfoListResult responseBean) {
                closeLoading();
                // Clearing waits for a successful response, so a failed refresh keeps the old rows
                // on screen.
                if (b) {
                    mOffset = 0;
                    mHasMore = true;
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                InfoListData data = responseBean.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mTs = data.getTs();
                    // Offset 0 from the server marks the last page; mOffset then keeps its
                    // previous value.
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
                // Runs even when data is null, so the empty view always matches the current list.
                updateData();
                loadComplete();

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // Failure leaves mDataSet, mOffset and mHasMore untouched and only closes the
                // refresh and loading indicators.
                loadComplete();
                closeLoading();
            }
        });
    }

    private void updateData() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showSearchList() {
        // When the search bar is already focused, tapping it does not open the separate search
        // list.
        if (mSearchFocus) {
            return;
        }
        InfoSearchListActivity_.intent(this)
                .moduleId(mModuleId)
                .type(mType)
                .start();
    }

    /**
     * Public entry for a full reload from offset 0, the same path as a pull-down.
     */
    public void refresh() {
        fetch(true);
    }

    void onClickView(View view) {
        // Only the v_search view is handled; other ids are ignored.
        int id = view.getId();
        if (id == R.id.v_search) {
            showSearchList();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == rl_sari_question) {
            // The question entry passes moduleId 0 rather than mModuleId, together with the
            // contentType argument.
            PolicyAdviceActivity_.intent(this)
                    .moduleId(0L)
                    .title("疫情解答")
                    .contentType(contentType)
                    .start();

        } else if (view == rl_sari_hands_up) {
            SariHandsUpActivity_.intent(this).start();
        }
    }

    /**
     * Called on the main thread because it changes view visibility. Priority 90 orders it against
     * other subscribers of DataBeanRedBallChangeInPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 90)
    public void onShowMessageEvent(DataBeanRedBallChangeInPage event) {
        // Re-reads the same two keys as initHeader, so each event refreshes both dots.
        Utils.setRedBallVisibility(tv_red_dot1, 1002);
        Utils.setRedBallVisibility(tv_red_dot2, 1003);
    }
}
