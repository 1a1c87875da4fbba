/*
 * Shows the user's volunteer activities as tabs, one VolunteerActivityFragment per title in
 * R.array.event, and also keeps a paged RecyclerView list loaded through
 * userBiz.activityMyActivityList. onInit registers with EventBus, builds the tabs, hides
 * refreshView in favour of rl_fragments and loads the first page; onDestroy unregisters. mDataList
 * is shared by the paging callback, the EventBus handler and onActivityResult; the last two remove
 * entries by id and push the list to the adapter. Results from screens started here are told apart
 * by request codes 1100 and 1105.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.adapter.VolunteerActivityListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanActivitySignUpCancelled;
import com.renrevia.app.folk.common.community.activity.CommunityVolunteerActivityWebviewActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
import com.renrevia.app.folk.common.ui.fragment.main.VolunteerActivityFragment;
import com.renrevia.app.folk.common.ui.fragment.main.VolunteerActivityFragment_;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class VolunteerActivityListActivity extends BaseActivity {

    /**
     * View fields are read but not assigned in this class; onInit dereferences mTabLayout,
     * mViewPager, refreshView and rl_fragments, so they must be set before it runs.
     */
    RecyclerView recyclerView;

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;


    /**
     * Copied into each tab's arguments and each list request at the moment those are built, so
     * later changes do not reach fragments already created.
     */
    long communityId;
    long category;

    private List<VolunteerListBean.ListBean> mDataList = new ArrayList<>();
    private VolunteerActivityListAdapter mActivityListAdapter;

    PtrFrameLayout refreshView;
    RelativeLayout rl_fragments;

    /**
     * Paging state: mOffset holds the offset returned by the last response and is reset to 0 on
     * refresh; mHasMore turns false once a response carries offset 0.
     */
    private boolean mHasMore;
    private int mOffset;
    TextView mTvSubmit;

    /**
     * updateView shows the dot on tab 1 while this is positive; selecting tab 1 resets it to 0.
     */
    int newAnswer = 0;

    private MyFragmentPagerAdapter<Fragment> mAdapter;

    private int mCruuentSelectedPosition = 0;
    long moduleId;

    /**
     * mTitles must be loaded before initTabFragment, which sizes the fragment list from it.
     */
    void onInit() {
        EventBus.getDefault().register(this);
        setTitleText(R.string.my_event);
        mTitles = getResources().getStringArray(R.array.event);
        initTabFragment();
        refreshView.setVisibility(View.GONE);
        rl_fragments.setVisibility(View.VISIBLE);
        getActivityListInfo(true);
    }
    /**
     * Every fragment is created and given its arguments before the adapter is built, so the pager
     * and the tab strip see the full list at once.
     */
    private void initTabFragment() {
        for (int i = 0; i < mTitles.length; i++) {
            VolunteerActivityFragment fragment = VolunteerActivityFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            if(i == 1){
                fragment.setCallback(new VolunteerActivityFragment.Callback() {
                    @Override
                    public void onRefresh(Object param) {
                        if(param instanceof Integer){

                        }
                    }
                });
            }
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        // The badge of the second tab is coloured once here; updateView then only shows or hides
        // it.
        final MsgView msgView = mTabLayout.getMsgView(1);
        if (msgView != null) {
            msgView.setBackgroundColor(Color.parseColor("#F25E4B"));
        }
        updateView();

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mCruuentSelectedPosition = position;
                // Selecting tab 1 clears the count and hides the dot; other tabs only update the
                // tracked position.
                if (position == 1) {
                    newAnswer = 0;
                    updateView();
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
    /**
     * EventBus回调方法
     *
     * @param bean DataBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 90)
    public void onShowMessageEvent(DataBeanActivitySignUpCancelled bean) {
        // Runs on the main thread, so removals from mDataList never race the list updates in the
        // other callbacks; entries whose id matches the cancelled one are removed and the adapter
        // is refreshed.
        long id = bean.getId();
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                if(mDataList.get(i).getId() == id){
                    mDataList.remove(i);
                    mActivityListAdapter.notifyDataSetChanged();
                    mActivityListAdapter.refresh(mDataList);
                }
        }
    }
    }

    private void updateView() {
        // Always targets tab index 1, matching the tab whose selection clears newAnswer.
        if (newAnswer > 0) {
            mTabLayout.showDot(1);
        } else {
            mTabLayout.hideMsg(1);
        }
    }

    /**
     * Example: i = 0 gives type 2, i = 1 gives type 1, and any higher index also gets type 1.
     */
    private Bundle makeArguments(int i) {
        Bundle bundle = new Bundle();
        if (i == 0) {
            bundle.putInt("type", 2);
        } else {
            bundle.putInt("type", 1);
        }

        bundle.putLong("communityId", communityId);
        bundle.putLong("category", category);
        return bundle;
    }

    private void showPolicyGuide() {
        // Starts the guide screen for moduleId without waiting for a result; showPolicy starts the
        // same screen the same way.
        PolicyGuideActivity_.intent(this)
                .moduleId(moduleId)
                .start();
    }

    // Handles the back, guide, policy and submit buttons
    void onClickView(View view) {
        // The back button sets RESULT_OK before finish so the caller's onActivityResult sees
        // success; ids not listed are ignored.
        int id = view.getId();
        if (id == R.id.iv_back) {
            this.setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_right_title) {
            showPolicyGuide();
        } else if (id == R.id.iv_view_policy) {
            showPolicy();
        } else if (id == R.id.tv_submit) {
            sendPolicyAdvice();
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        // Both checks judge against recyclerView instead of the content view passed in, so
        // pull-down and load-more depend on the list's scroll position; load-more with nothing
        // left only closes the indicator.
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    getActivityListInfo(false);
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
                getActivityListInfo(true);
            }

        });
        refreshView.setResistance(1.7f);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
    }

    private void sendPolicyAdvice() {
        // Request code 1100 is matched in onActivityResult, which refreshes both tabs when the
        // result code is 10001.
        PolicyAdviceCreateActivity_.intent(this).startForResult(1100);
    }

    private void showPolicy() {
        PolicyGuideActivity_.intent(this)
                .moduleId(moduleId)
                .start();
    }

    /**
     * A refresh resets the paging state before the request is built. Example: the refresh sends
     * offset 0; a response offset of 10 sets mOffset to 10 for the next load-more; a later
     * response offset of 0 sets mHasMore false and leaves mOffset alone.
     */
    private void getActivityListInfo(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        ActivityListParam param = new ActivityListParam(myPrefs.sessionId().get());
        param.setSize(10);
        param.setType(2);
        param.setOffset(mOffset);
        param.communityId = communityId;
        param.categoryType = category;
        Call<VolunteerListResult> call = userBiz.activityMyActivityList(param);
        call.enqueue(new MyCallback<VolunteerListResult>(this, call) {
            @Override
            public void onSuccessRequest(VolunteerListResult singleResult) {
                if (refresh) {
                    // Clearing only on success keeps the old rows if a refresh fails.
                    mDataList.clear();
                }
                VolunteerListBean data = singleResult.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<VolunteerListBean.ListBean> list = data.getList();
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }
                // Runs even when data is null, so a refresh with no data shows an empty list.
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VolunteerListResult> call, Throwable t) {
                // Paging state is untouched on failure, so the next attempt asks for the same
                // page.
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Reuses the adapter already set on recyclerView. Otherwise it creates the layout manager, the
     * adapter and one item decoration, so the decoration is not added twice. The parameter hides
     * the field, but every caller here passes mDataList.
     */
    private void setData(List<VolunteerListBean.ListBean> mDataList) {
        if (recyclerView != null) {
            mActivityListAdapter = (VolunteerActivityListAdapter) recyclerView.getAdapter();
        }
        if (mActivityListAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
            mActivityListAdapter = new VolunteerActivityListAdapter(this, mDataList);
            if (recyclerView != null) {
                recyclerView.setAdapter(mActivityListAdapter);
                RecyclerView.ItemDecoration itemDecoration = UiUtils.initItemDecoration(this);
                recyclerView.addItemDecoration(itemDecoration);
            }
        } else {
            mActivityListAdapter.refresh(mDataList);
        }
        // Set on each call, replacing the previous listener on the adapter.
        mActivityListAdapter.setOnActionListener(new VolunteerActivityListAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                // The position indexes the list given to setData; code 1105 lets onActivityResult
                // drop the entry if the web screen reports it deleted.
                CommunityVolunteerActivityWebviewActivity_.intent(VolunteerActivityListActivity.this).url(mDataList.get(position).getUrl())
                        .id(mDataList.get(position).getId())
                        .startForResult(1105);
            }

            @Override
            public void onClick(int position, int itemPosition) {

            }

            @Override
            public void onExpandableClick(int position) {

            }

        });
    }

    private void loadComplete() {
        // closeLoading is skipped once ActivityIsDistory reports this activity as destroyed,
        // because a response can arrive after the screen is gone.
        if (!ActivityIsDistory(this)) {
            closeLoading();
        }
        if (this.refreshView != null) {
            refreshView.refreshComplete();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no EventBus event reaches this activity
        // afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tabs are picked by position: index 0 and index 1 of mFragments.
        Fragment myPostingFragment = null, answerFragment = null;

        switch (requestCode) {
            case 1100:
                // Only result code 10001 refreshes the tabs; any other code from the advice screen
                // is ignored.
                if (resultCode == 10001) {
                    for (int i = 0; i < mFragments.size(); i++) {
                        Fragment fragment = mFragments.get(i);
                        if (i == 0) {
                            myPostingFragment = fragment;
                        } else if (i == 1) {
                            answerFragment = fragment;
                        }
                    }
                    if (myPostingFragment instanceof VolunteerActivityFragment) {
                        ((VolunteerActivityFragment) myPostingFragment).reFresh();
                    }

                    if (answerFragment instanceof VolunteerActivityFragment) {
                        ((VolunteerActivityFragment) answerFragment).reFresh();
                    }
                }
                break;
            case 1105:
                boolean deleted = false;
                long id = 0;
                // Without result data, deleted stays false and nothing is removed.
                if (data != null) {
                    deleted = data.getBooleanExtra("object_deleted", false);
                    id = data.getLongExtra("id",0);
                }
                if (deleted && mDataList != null) {
                    for (int i = 0; i < mDataList.size(); i++) {
                        if(mDataList.get(i).getId() == id){
                            mDataList.remove(i);
                            mActivityListAdapter.notifyDataSetChanged();
                            mActivityListAdapter.refresh(mDataList);
                        }
                    }
                }
                break;
        }


    }
}
