/*
 * Shows a tabbed guide screen with one tab and one pager page per module in civilTabBean, each
 * page a CommonFragment given that module's id. The subclass fills the fields before onInit runs:
 * civilTabBean and position come from the launching intent, and the views come from the layout.
 * onInit hides the submit bar and calls initViews. initViews builds titles, fragments and the
 * adapter in module order, links the tab strip to the pager and picks the opening page. A back tap
 * sets RESULT_OK and finishes.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.civil.fragment.CommonFragment;
import com.renrevia.app.folk.common.civil.fragment.CommonFragment_;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CivilBanShiActivity extends BaseActivity {

    private int currentFragment = 0;

    List<Fragment> mFragments = new ArrayList<>();

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;
    RelativeLayout title_layout;
    LinearLayout ll_submit;

    void onInit() {
        setTitleText("办事指南");
        ll_submit.setVisibility(View.GONE);
        initViews();
    }

    CivilTabBean civilTabBean;
    int position;

    /**
     * Packs the id of the module at the same index as the page, so page i and module i stay
     * paired. The index must be within moduleIds.
     */
    private Bundle makeArguments(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", civilTabBean.params.moduleIds.get(index).id);
        return bundle;
    }

    /**
     * Needs civilTabBean already set, and a null bean throws NullPointerException at the first
     * loop. An empty module list gives an adapter with no pages.
     */
    private void initViews() {
        for (Module module : civilTabBean.params.moduleIds) {
            mTitles.add(module.name);
        }

        for (int i = 0; i < mTitles.size(); i++) {

            CommonFragment mainFragment = CommonFragment_.builder().build();
            Bundle bundle = makeArguments(i);
            mainFragment.setArguments(bundle);
            mFragments.add(mainFragment);
        }

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive: with four modules, all four fragments stay attached instead of
        // off-screen ones being rebuilt.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        // Must follow setAdapter, since the tab strip builds its tabs from the pager's adapter.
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
        // Only 0 and 1 move the pager; any other value leaves it on the page that setAdapter shows
        // first.
        if (position == 0) {
            mViewPager.setCurrentItem(0);
        } else if (position == 1) {
            mViewPager.setCurrentItem(1);
        }
    }


    private void updateTabDot(int index, long unreadCount) {
        Utils.setMsgViewStyle(mTabLayout.getMsgView(index));
        if (unreadCount > 0) {
            mTabLayout.showDot(index);
            mTabLayout.setMsgMargin(index, 5, 5f);
        } else {
            mTabLayout.hideMsg(index);
        }
    }

    void onClickView(View view) {
        if (view.getId() == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
