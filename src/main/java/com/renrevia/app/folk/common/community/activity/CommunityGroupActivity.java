/*
 * Shows the community group list as one CommunityGroupFragment inside a ViewPager, with the tab
 * strip hidden. Its subclass fills the view fields and the extras before onInit runs. onInit sets
 * the title, builds the fragment with arguments taken from category and communitybean, and
 * attaches it to the pager. Back finishes with RESULT_OK, and results for request 1007 are handed
 * down to the fragments.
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
import com.renrevia.app.folk.common.community.fragment.CommunityGroupFragment;
import com.renrevia.app.folk.common.community.fragment.CommunityGroupFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityGroupActivity extends BaseActivity {

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    TextView mTvSubmit;
    ImageView iv_right1;
    TextView tv_red_dot;

    VillageEntryData.ModuleInfo communitybean;
    String title;
    long category;
    int newAnswer;

    private List<Fragment> mFragments = new ArrayList<>();
    private MyFragmentPagerAdapter<Fragment> mAdapter;

    private String[] mTitles;

    void onInit() {
        // The tab strip is hidden because there is only one page, yet it is still bound to the
        // pager below.
        mTabLayout.setVisibility(View.GONE);
        setTitleText("小区群组");
        mTvSubmit.setVisibility(View.GONE);
        // the shared layout's 政策指南 and policy button are PolicyAdviceActivity's
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        findViewById(R.id.iv_view_policy).setVisibility(View.GONE);
        // A non-null title extra replaces the fixed title set above.
        if (title!=null) {
            setTitleText(title);
        }
        mTitles = new String[]{"小区群组"};
        // Each entry in mTitles yields one fragment and one page, so the single title gives
        // exactly one fragment.
        for (int i = 0; i < mTitles.length; i++) {
            CommunityGroupFragment fragment = CommunityGroupFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        // The adapter must be set on the pager before setViewPager, because the tab layout takes
        // its pages from that adapter.
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * index is not read, so every page gets the same arguments. communitybean must have been
     * supplied, since a null one throws NullPointerException on communitybean.id.
     */
    private Bundle makeArguments(int index) {
        Bundle args = new Bundle();
        args.putLong("category", category);
        args.putLong("communityId", communitybean.id);
        args.putBoolean("k_show_search_view", false);
        args.putBoolean("k_search_edit_focus", false);
        return args;
    }

    void onClickView(View view) {
        if (view.getId() == R.id.iv_back) {
            // RESULT_OK tells the caller's onActivityResult that the screen was closed through
            // back.
            setResult(RESULT_OK);
            finish();
        } else if (view.getId() == R.id.iv_right1) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward this request's results to the child fragments
        if (requestCode == 1007) {
            // Each fragment receives the same three values. Any other request code is not passed
            // on.
            for (int i = 0; i < mFragments.size(); i++) {
                mFragments.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
