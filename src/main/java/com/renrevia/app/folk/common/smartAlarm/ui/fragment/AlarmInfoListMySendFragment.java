/*
 * Shows a paged list of alarm records in a RecyclerView with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped record. onInit reads the fragment arguments and picks the
 * adapter type, layout manager and item spacing from the type value. It then wires item clicks,
 * the pull handler and the search bar. fetch asks for one page using the shared offset and either
 * replaces the list on refresh or appends to it, then toggles the empty view. A result from the
 * detail screen that carries a change flag marks that row's status and redraws only that row.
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
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AlarmInfoListMySendFragment extends BaseFragment {

    /**
     * Values for the "type" argument; onInit picks layout and adapter type from them, and any
     * value other than 1, 2 or 4 (including 0) takes the default Info branch.
     */
    public static final int TYPE_INFO = 0;

    public static final int TYPE_MORAL_MODEL = 1;

    public static final int TYPE_FAQ = 2;

    public static final int TYPE_ALARM_INFO = 4;

    private static final String TAG = AlarmInfoListMySendFragment.class.getSimpleName();

    // --------------------------------------------view start ----------------------------------------------------------------
    RecyclerView mRecyclerView;

    PtrClassicFrameLayout mPtrFrame;

    View mEmptyView;

    View mSearchView;

    private SmartSimpleInfoAdapter mAdapter;
    // --------------------------------------------view end----------------------------------------------------------------

    // --------------------------------------------fragment args start ----------------------------------------------------------------
    private long mModuleId;

    /**
     * Default when no "type" argument is given, so the list is laid out as alarm records with a
     * one-pixel gap under each row.
     */
    private int mType = TYPE_ALARM_INFO;

    private boolean mShowSearchView = false;

    private boolean mShowController = true;

    private boolean mSearchFocus = false;
    // --------------------------------------------fragment args end ----------------------------------------------------------------

    // --------------------------------------------field start ----------------------------------------------------------------
    private boolean mHasMore = true;

    /**
     * Paging cursor taken from the last reply and sent with each load-more request; mHasMore turns
     * false once the server answers with offset 0.
     */
    private int mOffset = 0;

    /**
     * Backing list handed to the adapter; rows are added and removed here and the adapter is told
     * by range, so changes and notifications must stay in step.
     */
    private List<AlarmInfoListData.ListBean> mDataSet = new ArrayList<>();

    /**
     * Kept so the anonymous click listener can start the detail screen with its result delivered
     * back to this fragment.
     */
    private AlarmInfoListMySendFragment mFragment;
    // --------------------------------------------field end ----------------------------------------------------------------

    void onInit() {
        // Runs after the views are looked up, so mRecyclerView, mPtrFrame and mSearchView are
        // expected to be set; each argument is read only when its key is present, so missing keys
        // keep the field defaults.
        mFragment = this;
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                mModuleId = getArguments().getLong("moduleId");
            }
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearchView = getArguments().getBoolean("k_show_search_view");
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchFocus = getArguments().getBoolean("k_search_edit_focus");
            }
            if (getArguments().containsKey("show_controller")) {
                mShowController = getArguments().getBoolean("show_controller", true);
            }
        }
        // The adapter wraps mDataSet itself, so edits to that list show once the matching notify
        // call is made.
        mAdapter = new SmartSimpleInfoAdapter(getActivity(), mDataSet);

        if (mType == TYPE_MORAL_MODEL) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.MoralModel);
            // Two vertical columns; the gap strategy lets items move between spans to close holes
            // left by items of uneven height.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);


            // Keeps the default zero offsets, so grid cells get no extra spacing.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });

        } else if (mType == TYPE_FAQ) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.FAQ);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
        } else if (mType == TYPE_ALARM_INFO) {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.ALARMINFO);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // A one-pixel bottom offset under each row leaves a thin gap that acts as a
                    // divider.
                    outRect.set(0,0,0,1);
                }
            });
        } else {
            mAdapter.setType(SmartSimpleInfoAdapter.Type.Info);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Bottom spacing comes from a dimension resource and is looked up on each
                    // layout pass.
                    outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                }
            });
        }

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                /** 设置成防止两次点击 **/
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                if ( mDataSet == null){
                    return;
                }
                // The adapter is built on mDataSet, so its position indexes this list directly.
                AlarmInfoListData.ListBean bean = mDataSet.get(position);
                if (bean == null){
                    return;
                }
                long id = bean.getId();
                // Request code 1015 is matched in onActivityResult, and the position is passed so
                // the detail screen can send it back for the row update.
                AlarmDetailActivity_.intent(mFragment).id(id).position(position).startForResult(1015);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initRefresh();
        initSearchView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads once the host activity exists; refresh is true, so offset 0 is
        // sent.
        fetch(true);
    }

    private void initSearchView() {
        mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showDetails(ArticlesBean bean) {
        WebViewArticleActivity_.IntentBuilder_ builder = WebViewArticleActivity_.intent(getActivity()).articlesBean(bean).showController(mShowController);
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
                // Both scroll checks use mRecyclerView rather than the content view the layout
                // passes, so the list's own scroll position decides whether a pull may start.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the last reply said there are no more pages, no request is made and the
                // footer is just closed.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }
        });
        // A resistance of 1.7 slows the pull; a refresh needs a pull of 1.2 times the header
        // height and starts on release, since pull-to-refresh is off; close durations are in
        // milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // The null check matters because onDestroyView clears mPtrFrame and a network reply may
        // arrive afterward.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void fetch(final boolean refresh) {
        // Refresh sends offset 0; load-more sends the saved cursor, e.g. if the first reply gave
        // offset 20, the next load-more sends 20.
        AlarmInfoParam param = new AlarmInfoParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);

        param.setType(0);
        Call<AlarmInfoListResult> call = userBiz.AlarmInfoEntry(param);
        call.enqueue(new MyCallback<AlarmInfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(AlarmInfoListResult data) {
                // Old rows are cleared only when the reply arrives, so they stay visible while the
                // refresh runs and survive a failed one.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    if (mAdapter.getDataItemCount() > 0) {
                        // Removal is announced for the adapter's current count before the list is
                        // emptied.
                        mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
                    }
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }

                AlarmInfoListData alarmInfoListData = data.getData();
                if (alarmInfoListData != null) {
                    int offset = alarmInfoListData.getOffset();
                    // Offset 0 from the server means no further pages; any other value becomes the
                    // cursor for the next load-more.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<AlarmInfoListData.ListBean> list = alarmInfoListData.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        // The inserted range starts at the old size: with 20 rows and 10 new ones
                        // it covers positions 20 to 29.
                        mAdapter.notifyItemRangeInserted(mDataSet.size() - list.size(), list.size());
                    }
                }
                // Runs even when the reply has no data, so an empty refresh still shows the empty
                // view.
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<AlarmInfoListResult> call, Throwable t) {
                // Failure only closes the header or footer; list, offset and more-flag are
                // untouched, so the next pull asks for the same page again.
                loadComplete();
            }
        });
    }

    private void updateData() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showSearchList() {
        // When the search field is already focused, no further search screen is opened.
        if (mSearchFocus) {
            return;
        }
        InfoSearchListActivity_.intent(this).moduleId(mModuleId).type(mType).start();
    }

    public void refresh() {
        fetch(true);
    }

    void onClick(View v) {
        // Bound to the search bar's click listener during view lookup.
        if (v.getId() == R.id.v_search) {
            showSearchList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("+++","走了onActivityResult（）");

        if (requestCode == 1015) {
            if (data != null) {
                // Missing extras give position 0 and no change, so a row is updated only when the
                // detail screen reports a change.
                int position = data.getIntExtra("position", 0);
                boolean isChange = data.getBooleanExtra(Constants.K_IS_CHANGE, false);
                if (isChange) {
                    AlarmInfoListData.ListBean bean = mDataSet.get(position);
                    // Status 2 is written into the existing bean and only that row is redrawn.
                    bean.setStatus(2);
                    mDataSet.set(position, bean);
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }
}
