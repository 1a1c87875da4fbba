/*
 * Activity with three fixed tabs: an OrganizationFragment, then party and village
 * SimpleInfoFragments built from module ids in the entry extra. A tab click selects the tab, sets
 * the release button's visibility and swaps the visible fragment by hiding and adding or showing.
 * The release button opens InfoCreateActivity for the current tab's module with request code 1002.
 * A successful result refreshes whichever fragment its "name" extra matches. Tab badges come from
 * integer counts in PreferencesUtils and are refreshed when a DataBeanRedBallChange event of type
 * 18, 27 or 101 arrives.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrassrootsActivity02 extends BaseActivity {


    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    @ViewById
    LinearLayout mTabLayout;
    @ViewById
    FrameLayout mContainer;
    @ViewById(R.id.tv_submit)
    TextView mSubmitTextView;
    @ViewById(R.id.v_submit_layout)
    View mSubmitView;
    private String[] titles;
    private List<android.support.v4.app.Fragment> mFragments = new ArrayList<>();
    private MyFragmentPagerAdapter mFragmentAdapter;

    private OrganizationFragment mOrgFragment;
    private SimpleInfoFragment mPartyFragment;
    private SimpleInfoFragment mVillageFragment;


    /**
     * onInit reads both module ids from this extra, so it has to be supplied when the activity is
     * launched.
     */
    @Extra
    VillageEntryData.VillageEntry entry;

    /**
     * A value above 0 lets the release button appear on tabs 1 and 2.
     */
    @Extra
    int villageManage;

    @Override
    void onInit() {
        EventBus.getDefault().register(this);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.grassroots_organizations);
        mSubmitTextView.setText(R.string.release);

        String organization = getResources().getString(R.string.organization);
        String villageAffairs = getResources().getString(R.string.village_affairs);
        String partyAffairs = getResources().getString(R.string.party_affairs);


        // This order fixes every tab index: 0 organization, 1 party, 2 village. mFragments,
        // switchContent(int), the badgeCount slots, titles[mCurrPos] and publishModule all rely on
        // the same mapping.
        titles = new String[]{organization, partyAffairs, villageAffairs};

        mOrgFragment = OrganizationFragment_.builder().build();

        // Stored in a field so publishModule can pass the id when the release button is pressed
        // later.
        mPartyModuleId = entry.getModuleParty().getModuleId();
        mPartyFragment = SimpleInfoFragment_.builder().build();
        mPartyFragment.setArguments(getModuleArguments(mPartyModuleId, SimpleInfoFragment.TYPE_PARTY));


        mVillageModuleId = entry.getModuleVillage().getModuleId();
        mVillageFragment = SimpleInfoFragment_.builder().build();
        mVillageFragment.setArguments(getModuleArguments(mVillageModuleId, SimpleInfoFragment.TYPE_VILLAGE));


        mFragments.add(mOrgFragment);
        mFragments.add(mPartyFragment);
        mFragments.add(mVillageFragment);


        initTab();

    }

    private Bundle getModuleArguments(long moduleId, int index) {
        Bundle bundle = new Bundle();
        // The second argument is stored under "type"; callers pass SimpleInfoFragment.TYPE_PARTY
        // or TYPE_VILLAGE.
        bundle.putBoolean("k_show_search_view", true);
        bundle.putLong("moduleId", moduleId);
        bundle.putInt("type", index);
        return bundle;
    }

    @Click({R.id.tv_submit})
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                publishModule();
                break;
        }
    }

    /**
     * A placeholder that was never added, so the first switch has a fragment to hide. After that
     * it always holds the fragment last shown.
     */
    private Fragment mContent = new Fragment();

    private void switchContent(int position) {
        switch (position) {
            case 0:
                this.switchContent(mOrgFragment);
                break;
            case 1:
                this.switchContent(mPartyFragment);
                break;
            case 2:
                this.switchContent(mVillageFragment);
                break;
        }
    }

    public void switchContent(Fragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.fl_main, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    private void updateNotice() {
        int[] badgeCount = {0, 0, 0};
        PreferencesUtils.getInt(BesafeApplication.applicationContext, "101", 0);

        // Slot 0 is fixed at 0, so the organization tab never shows a badge. Slot 1 takes the
        // count stored under "27" and slot 2 the count under "18".
        badgeCount[0] = 0;
        badgeCount[1] = PreferencesUtils.getInt(BesafeApplication.applicationContext, "27", 0);
        badgeCount[2] = PreferencesUtils.getInt(BesafeApplication.applicationContext, "18", 0);

        int tabCount = mTabLayout.getChildCount();
        // initTab calls this before any tab exists, so that call returns here. Badges therefore
        // change only on later events, and only while exactly three tabs are present.
        if (tabCount <= 0 || badgeCount.length != tabCount) {
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            View tabView = mTabLayout.getChildAt(i);
            TextView tvNotice = (TextView) tabView.findViewById(R.id.tv_notice);
            // A count below 1 hides the tab's notice. For example, a stored "27" value of 2 makes
            // tab 1's tv_notice visible.
            if (badgeCount[i] < 1) {
                tvNotice.setVisibility(View.GONE);
            } else {
                tvNotice.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Set on each tab click together with mCurrPos; stays 0 until the first click.
     */
    private int mCurrIndex = 0;

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedBallChange event) {
        switch (event.getType()) {
            case 18:
                updateNotice();
                break;
            case 27:
                updateNotice();
                break;
            case 101:
                updateNotice();
                break;

        }
    }

    private void setSubmitViewShow(int i) {
        // Tab 0 always hides the button. Tabs 1 and 2 show it only when villageManage > 0, so
        // villageManage 1 with tab 2 clicked makes it visible, while villageManage 0 keeps it
        // hidden.
        if (i == 0) {
            mSubmitView.setVisibility(View.GONE);
        } else {
            if (villageManage > 0) {
                mSubmitView.setVisibility(View.VISIBLE);
            } else {
                mSubmitView.setVisibility(View.GONE);
            }
        }
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    /**
     * Read by publishModule to pick the module and title; it is 0 until a tab is clicked.
     */
    private int mCurrPos;

    private void initTab() {
        updateNotice();
        int i = 0;
        for (String title : titles) {
            View view = View.inflate(this, R.layout.base_moment_tab_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_tab_title);
            tv.setText(title);
            view.setLayoutParams(getLayoutParams());
            if (i == 0) {
                view.setSelected(true);
            }
            mTabLayout.addView(view);
            // Called on every pass, but only the first call swaps anything, because afterwards
            // mContent already equals mOrgFragment.
            switchContent(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                        View view = mTabLayout.getChildAt(i);
                        if (view == v) {
                            view.setSelected(true);
                            mCurrIndex = i;
                            mCurrPos = i;
                            // Sets the button's visibility for the new tab before its fragment is
                            // shown.
                            setSubmitViewShow(i);
                            switchContent(i);
                        } else {
                            view.setSelected(false);
                        }
                    }
                }
            });
            i++;
        }
    }

    private void publishModule() {
        // mCurrPos 1 maps to the party id, 2 to the village id, and anything else leaves 0. The
        // tab's title is passed along with the id.
        long moduleId = 0;
        if (mCurrPos == 1) {
            moduleId = mPartyModuleId;
        } else if (mCurrPos == 2) {
            moduleId = mVillageModuleId;
        }
        InfoCreateActivity_.intent(this)
                .moduleId(moduleId)
                .title(titles[mCurrPos])
                .startForResult(1002);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private long mPartyModuleId;
    private long mVillageModuleId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The returned "name" is compared with the party and village strings to choose which
            // fragment to refresh. For example, a name equal to party_affairs calls
            // mPartyFragment.refresh(), and a name matching neither string refreshes nothing.
            if (data != null && data.getStringExtra("name").equals(getResources().getString(R.string.party_affairs))) {
                mPartyFragment.refresh();
            } else if (data != null && data.getStringExtra("name").equals(getResources().getString(R.string.village_affairs))) {
                mVillageFragment.refresh();

            }
        }
    }
}
