/*
 * Lists the user's community reports in a ViewPager holding a CommunityReportFragment and opens
 * CommunityReportCreateActivity to file a new report. onInit expects the view fields and extras to
 * be set already and builds the fragments and adapter. onClickView routes back and submit taps.
 * onActivityResult refreshes the list after a create that returns 10001 and forwards request 1007
 * to every page.
 */
package com.renrevia.app.folk.common.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.fragment.CommunityReportFragment;
import com.renrevia.app.folk.common.community.fragment.CommunityReportFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityReportActivity extends BaseActivity {

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    ImageView iv_right1;
    TextView mTvSubmit;
    TextView tv_red_dot;


    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;


    VillageEntryData.ModuleInfo communitybean;

    int newAnswer;

    long category;

    String title;

    void onInit() {
        mTabLayout.setVisibility(View.GONE);
        // the shared layout's 政策指南 and policy button are PolicyAdviceActivity's
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        findViewById(R.id.iv_view_policy).setVisibility(View.GONE);
        setTitleText("我的上报");
        mTvSubmit.setText("我要上报");
        // The fixed heading is set first and is replaced only when a non-null title extra arrived.
        if (title != null) setTitleText(title);
        mTitles = new String[]{"我的上报"};
        // mTitles has one entry, so one fragment and one page are built; the tab strip is hidden
        // but still bound to the pager.
        for (int i = 0; i < mTitles.length; i++) {
            CommunityReportFragment imFragment = CommunityReportFragment_
                    .builder().build();
            imFragment.setArguments(makeArguments(i));
            mFragments.add(imFragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(),
                mFragments);
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

    }

    private Bundle makeArguments(int position) {
        Bundle args = new Bundle();
        args.putLong("category", category);
        // Reading communitybean.id throws NullPointerException if communitybean was never set.
        args.putLong("communityId", communitybean.id);
        args.putBoolean("k_show_search_view", false);
        args.putBoolean("k_search_edit_focus", false);
        return args;
    }

    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            // Back finishes with RESULT_OK rather than the default cancelled result.
            setResult(RESULT_OK);
            finish();
        } else if (viewId == R.id.tv_submit) {
            sendPolicyAdvice();
        }

    }


    private void sendPolicyAdvice() {
        // Request code 1100 is what onActivityResult matches to decide on a refresh.
        CommunityReportCreateActivity_.intent(this).communityId(communitybean.id).category(category).startForResult(1100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment;
        switch (requestCode) {
            case 1100:
                // Only result code 10001 triggers a refresh; RESULT_OK or a cancel leaves the list
                // as is.
                if (resultCode == 10001) {
                    refresh();
                }
                break;
            case 1007:
                // Request 1007 is passed to each page whatever its result code.
                for (int i = 0; i < mFragments.size(); i++) {
                    fragment = mFragments.get(i);
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    private void refresh() {
        Fragment fragment = null;
        // The loop leaves fragment pointing at the last page, or null for an empty list, in which
        // case the instanceof test fails and nothing refreshes; with the single page from onInit,
        // that page refreshes.
        for (int i = 0; i < mFragments.size(); i++) {
            fragment = mFragments.get(i);
        }
        if (fragment instanceof CommunityReportFragment) {
            CommunityReportFragment communityListFragment = (CommunityReportFragment) fragment;
            communityListFragment.reFresh();
        }
    }

}
