/*
 * Shows legal or psychological counselling pages in a view pager with a sliding tab strip, picking
 * the layout from requestType. onInit, run once the views are bound, builds either a single
 * psychology page with the tabs hidden, or a law view with a counsel page plus, when
 * Utils.getApp() returns 0, a second info page titled from a string array. In the law view,
 * picking a tab or swiping to a page hides that tab's message, clears the stored red-dot date and
 * count for the id tied to that page, and posts two red-dot change events. A dot is shown on the
 * second tab when the stored preference "108" is positive.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.fragment.main.LegalCounselFragment;
import com.renrevia.app.folk.common.ui.fragment.main.LegalCounselFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LawAdviceActivity extends BaseActivity {

    /**
     * Values for requestType; any value other than 1 takes the law path in onInit.
     */
    public static final int REQUEST_TYPE_LAW = 0;
    public static final int REQUEST_TYPE_PSYCHOLOGY = 1;

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;

    /**
     * Passed to the fragments through their argument bundles; stays 0 unless assigned before
     * onInit.
     */
    long moduleId;

    int requestType = REQUEST_TYPE_LAW;

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * One title for the single-page case; it is swapped for the string array only when the second
     * page is added, so titles and pages stay in step.
     */
    private String[] mTitles = {"法律顾问"};
    /**
     * Not reassigned in this class, so both argument bundles carry true.
     */
    private boolean showSearchView = true;

    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private LegalCounselFragment mLegalCounselFragment;
    private SimpleInfoFragment mSimpleInfoFragment;


    void onInit() {
        // Only the exact value 1 chooses the psychology layout.
        if (requestType == REQUEST_TYPE_PSYCHOLOGY) {
            initPsychologyView();
        } else {
            initLawView();
        }
    }

    private void initPsychologyView() {
        setTitleText(R.string.psychological_service);

        mLegalCounselFragment = LegalCounselFragment_.builder().build();
        // The psychology page reuses LegalCounselFragment and tells it apart by the type argument
        // set in makePsychologyArguments.
        mLegalCounselFragment.setArguments(makePsychologyArguments());
        mFragments.add(mLegalCounselFragment);

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);

        // With one page and no titles, the tab strip is hidden and never linked to the pager in
        // this path.
        mTabLayout.setVisibility(View.GONE);
    }

    private void initLawView() {
        setTitleText("法律顾问");

        mLegalCounselFragment = LegalCounselFragment_.builder().build();
        mFragments.add(mLegalCounselFragment);

        // The second page is added only when getApp() returns 0; otherwise the adapter gets one
        // fragment and the single default title.
        if (Utils.getApp() == 0) {
            mTitles = getResources().getStringArray(R.array.laws_advices);
            mSimpleInfoFragment = SimpleInfoFragment_.builder().build();
            mSimpleInfoFragment.setArguments(makeArguments());
            mFragments.add(mSimpleInfoFragment);

            mTabLayout.setVisibility(View.VISIBLE);
        }

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        // The adapter titles label the tabs; the array replaces the default title only together
        // with the second fragment, so there is one title per page.
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);

        // Must come after setAdapter, because SlidingTabLayout reads its tabs from the pager's
        // adapter and rejects a pager without one.
        mTabLayout.setViewPager(mViewPager);

        // Example: tapping tab 1 clears the stored date and count for 108, tapping tab 0 clears
        // them for 105; both cases then post change events 100 and 10004.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.hideMsg(position);
                if (position == 1) {
                    // 清除本地保存大红点显示时间
                    Utils.clearRedBallDate(108);
                    Utils.resetAllUrendRedBall(108);
                } else {
                    // 清除本地保存大红点显示时间
                    Utils.clearRedBallDate(105);
                    Utils.resetAllUrendRedBall(105);
                }
                // 通知大红点改变
                Utils.postEventRedBallChange(100);
                Utils.postEventRedBallChange(10004);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Repeats the tab handling for swipes; a tab tap that changes page also fires
        // onPageSelected, so these steps can run in both listeners for one tap.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int positionOffset, float positionOffsetPixels, int offset) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.hideMsg(position);
                if (position == 1) {
                    // 清除本地保存大红点显示时间
                    Utils.clearRedBallDate(108);

                    // 清除红点
                    Utils.resetAllUrendRedBall(108);
                } else {
                    // 清除本地保存大红点显示时间
                    Utils.clearRedBallDate(105);
                    // 清除红点
                    Utils.resetAllUrendRedBall(105);
                }
                // 通知大红点改变
                Utils.postEventRedBallChange(100);
                Utils.postEventRedBallChange(10004);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A missing key reads as 0 and shows no dot; the dot and its margin go on tab index 1.
        if (PreferencesUtils.getInt(this, "108", 0) > 0) {
            mTabLayout.showDot(1);
            mTabLayout.setMsgMargin(1, 44f, 2);
        }
    }

    /**
     * Arguments for SimpleInfoFragment, carrying moduleId and the search-view flag.
     */
    private Bundle makeArguments() {
        Bundle arguments = new Bundle();
        arguments.putLong("moduleId", moduleId);
        arguments.putBoolean("k_show_search_view", showSearchView);
        return arguments;
    }

    private Bundle makePsychologyArguments() {
        Bundle arguments = new Bundle();
        arguments.putLong("moduleId", moduleId);
        arguments.putBoolean("k_show_search_view", showSearchView);
        // Only initPsychologyView calls this method and only when requestType is 1, so the type
        // key is always present in practice.
        if (requestType == REQUEST_TYPE_PSYCHOLOGY) arguments.putInt("type", 1);
        return arguments;
    }
}
