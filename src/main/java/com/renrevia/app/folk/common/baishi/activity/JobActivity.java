/*
 * Shows two job-list tabs in a ViewPager driven by a SlidingTabLayout, titled from the first two
 * content types of the received CivilTabBean. onInit builds both fragments with module ids 0 and
 * 1. Page swipes and tab taps keep currentFragment in step with the visible tab. That index
 * decides which content type the search icon opens and which fragment receives forwarded activity
 * results.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.baishi.fragments.JobListFragment;
import com.renrevia.app.folk.common.baishi.fragments.JobListFragment_;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class JobActivity extends BaseActivity {
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    RelativeLayout title_layout;

    CivilTabBean civilTabBean;
    int regionLevel;


    /**
     * Index of the visible tab, 0 or 1, updated by both page swipes and tab taps.
     */
    private int currentFragment = 0;

    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;

    /**
     * Expects views to be bound and civilTabBean and regionLevel already injected, since initViews
     * reads them.
     */
    void onInit() {
        afterViews();

        setRight1SRC(R.drawable.ic_search_white);

        initViews();
    }

    /**
     * moduleId equals the tab index, so module 0 lists the first content type and module 1 the
     * second.
     */
    private Bundle makeArguments(int moduleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", moduleId);
        bundle.putInt("regionLevel", regionLevel);
        bundle.putSerializable("civilTabBean", civilTabBean);
        return bundle;
    }

    private void initViews() {
        // Requires contentTypes to hold at least two entries; indexes 0 and 1 also match the
        // fragment order below.
        mTitles.add(civilTabBean.params.contentTypes.get(0).name);
        mTitles.add(civilTabBean.params.contentTypes.get(1).name);

        JobListFragment f = JobListFragment_.builder().build();
        f.setArguments(makeArguments(0));
        mFragments.add(f);

        f = JobListFragment_.builder().build();
        f.setArguments(makeArguments(1));
        mFragments.add(f);

        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs rebuilds
        // neither list.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentFragment = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void updateView() {
        mTabLayout.showDot(1);
        mTabLayout.setMsgMargin(1, 44, 2);
    }

    void onClickView(View view) {
            if (view.getId() == R.id.iv_back) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (view.getId() == R.id.iv_right1) {
                // Searches within the current tab's type; for example, on tab 1 it passes
                // contentTypes.get(1).type.
                BaishiSearchActivity_.intent(this).contentType(civilTabBean.params.contentTypes.get(currentFragment).type).start();
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible fragment gets the result, chosen by the currentFragment index that the
        // tab listeners maintain.
        mFragments.get(currentFragment).onActivityResult(requestCode, resultCode, data);
    }
}
