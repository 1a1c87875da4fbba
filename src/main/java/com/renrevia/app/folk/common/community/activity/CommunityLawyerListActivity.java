/*
 * Lists one community's legal advisers with pull-to-refresh and load-more paging. onInit sets up
 * the refresh frame and the adapter and loads the first page. Each response either replaces the
 * list (refresh) or adds to the end of it, and the offset it returns becomes the next page
 * request. A tap opens the adviser's details, the order button opens CommunityLegalCreateActivity
 * with the adviser id, and the call button dials the adviser's phone; each passes
 * communitybean.id.
 */
package com.renrevia.app.folk.common.community.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.adapter.CommunityLawyerAdapter;
import com.renrevia.app.folk.common.community.bean.CommunityRequestBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 法律顾问
 */
@EActivity(R.layout.activity_community_lawyer_list)
public class CommunityLawyerListActivity extends BaseActivity {

    /**
     * communitybean is dereferenced in loadData and in the click handlers, so callers must supply
     * it; category is sent with every request.
     */
    @Extra
    VillageEntryData.ModuleInfo communitybean;
    @Extra
    long category;

    /**
     * mHasMore becomes false when a page comes back with offset 0; mOffset is the offset that the
     * next load-more sends.
     */
    private boolean mHasMore = true;
    private int mOffset;

    @ViewById(R.id.recyclerView)
    RecyclerView mListView;
    @ViewById(R.id.emptyView)
    View mEmptyView;
    @ViewById(R.id.refreshView)
    PtrClassicFrameLayout mPtrFrame;

    private CommunityLawyerAdapter mAdapter;
    private List<MentalityPersonBean> mDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        initRefresh();
        setTitleText("法律顾问");
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter shares mDataList, so setData changes that list in place and then only
        // notifies the adapter.
        mAdapter = new CommunityLawyerAdapter(mDataList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index mDataList directly, which matches the rows because the adapter
                // holds the same list.
                CommunityLawyerInfoActivity_.intent(CommunityLawyerListActivity.this).communityId(communitybean.id).userId(mDataList.get(position).id).start();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_order) {
                    CommunityLegalCreateActivity_.intent(CommunityLawyerListActivity.this).communityId(communitybean.id).adviserId(mDataList.get(position).id).start();
                } else if (id == R.id.tv_call) {
                    CommonUtil.dial(CommunityLawyerListActivity.this, mDataList.get(position).phone, "3");
                }
            }
        });
        mListView.setAdapter(mAdapter);
        loadData(true);
    }

    private void updateView() {
        mAdapter.notifyDataSetChanged();
        // The empty view shows only when no advisers are loaded.
        if (mDataList.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both the load-more and the pull-down checks use the RecyclerView rather than the
                // content view that the frame passes.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When there are no more pages, the footer is closed right away without sending a
                // request.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    /**
     * A refresh always sends offset 0, and load-more sends the saved mOffset; for example, after
     * the first page returns offset 20, the next load-more asks for 20.
     */
    private void loadData(final boolean isRefresh) {
        showLoading("");
        CommunityRequestBean param = new CommunityRequestBean(myPrefs.sessionId().get());
        param.communityId = communitybean.id;
        param.category = category;
        param.offset = isRefresh ? 0 : mOffset;
        Call<MentalityPersonListResult> call = userBiz.community_legal_adviser(param);
        call.enqueue(new MyCallback<MentalityPersonListResult>(this, call) {
            @Override
            public void onSuccessRequest(MentalityPersonListResult result) {
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MentalityPersonListResult> call, Throwable t) {
                // A failure only ends the indicators; the list and the paging state stay as they
                // were.
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void setData(boolean isRefresh, MentalityPersonListResult result) {
        // A refresh resets the paging state and clears the list before adding, so the new first
        // page replaces the old rows.
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
            mDataList.clear();
        }
        if (result.getData() != null) {
            // A returned offset of 0 marks the last page; any other value becomes the next request
            // offset. For example, returned offsets 10, 20 and then 0 stop paging after three
            // pages, with mOffset left at 20.
            if (result.getData().offset == 0) {
                mHasMore = false;
            } else {
                mOffset = result.getData().offset;
            }
            mDataList.addAll(result.getData().list);
        }
        updateView();
    }

    private void loadComplete() {
        // Ends the pull header or the load-more footer and closes the loading dialog; this runs on
        // success, on failure and when there are no more pages.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
