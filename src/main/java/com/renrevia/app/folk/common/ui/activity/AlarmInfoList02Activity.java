/*
 * Shows alarm information in two tabs, received and sent, each a fragment held by a pager adapter
 * and linked to a sliding tab strip. onInit builds the fragments and titles, opens the tab chosen
 * by type and tracks the visible page in mCurrPos through a page listener. The submit action uses
 * mCurrPos to choose a module id and a title for InfoCreateActivity_.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.smartAlarm.ui.fragment.AlarmInfoListFragment;
import com.renrevia.app.folk.common.smartAlarm.ui.fragment.AlarmInfoListFragment_;
import com.renrevia.app.folk.common.smartAlarm.ui.fragment.AlarmInfoListMySendFragment;
import com.renrevia.app.folk.common.smartAlarm.ui.fragment.AlarmInfoListMySendFragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmInfoList02Activity extends BaseActivity {

    /**
     * The order of this list fixes the page order: index 0 is the received list and index 1 the
     * sent list, matching titles.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    //我的接收
    private AlarmInfoListFragment mReceiveFragment;
    private AlarmInfoListMySendFragment mSendFragment;
    private MyFragmentPagerAdapter mFragmentAdapter;
    private String[] titles;

    private long mPartyModuleId;
    private long mVillageModuleId;

    /**
     * Index of the selected page; only onPageSelected changes it, and it starts at 0.
     */
    private int mCurrPos;

    ViewPager mViewPager;
    SlidingTabLayout mTabLayout;

    TextView mTvTitle;

    VillageEntryData.VillageEntry entry;
    int villageManage;
    int type;

    void onInit() {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("报警信息");
        // Built before the adapter so that setTitles receives one title per fragment, in page
        // order.
        titles = new String[]{
                getResources().getString(R.string.mineReceive),
                getResources().getString(R.string.mineSend)
        };

        //我的接收
        mReceiveFragment = AlarmInfoListFragment_.builder().build();
        mSendFragment = AlarmInfoListMySendFragment_.builder().build();

        mFragments.add(mReceiveFragment);
        mFragments.add(mSendFragment);

        mFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mFragmentAdapter.setTitles(Arrays.asList(titles));

        mViewPager.setAdapter(mFragmentAdapter);
        // The adapter has to be set on the pager first, because the tab strip reads its pages from
        // the pager.
        mTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // type selects the starting tab by index: 0 opens the received list and 1 opens the sent
        // list.
        mTabLayout.setCurrentTab(type);
    }

    /**
     * Packs a module id under the key moduleId in a new argument bundle.
     */
    private Bundle getModuleArguments(long mModuleId) {
        Bundle arguments = new Bundle();
        arguments.putLong("moduleId", mModuleId);
        return arguments;
    }

    void onClickView(View view) {
        if (view.getId() == R.id.tv_submit) {
            publishModule();
        }
    }

    private void publishModule() {
        // Example: on the received tab, mCurrPos is 0 and no branch matches, so moduleId 0 goes
        // out with the first title. On the sent tab, mCurrPos 1 sends mPartyModuleId with the
        // second title.
        long tempModuleId = 0;
        if (mCurrPos == 1) {
            tempModuleId = mPartyModuleId;
        } else if (mCurrPos == 2) {
            tempModuleId = mVillageModuleId;
        }
        // Request code 1002 identifies this launch when its result comes back.
        InfoCreateActivity_
                .intent(this)
                .moduleId(tempModuleId)
                .title(titles[mCurrPos])
                .startForResult(1002);
    }

}
