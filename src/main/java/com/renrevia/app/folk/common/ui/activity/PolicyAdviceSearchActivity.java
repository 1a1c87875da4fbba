/*
 * Opens the policy-advice list in search mode inside a ViewPager holding a single page. onInit
 * builds one list fragment whose arguments carry the module id and ask for the search view to be
 * shown and its edit field focused. That fragment is then handed to a pager adapter.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceFragment_;

import java.util.ArrayList;
import java.util.List;

public class PolicyAdviceSearchActivity extends BaseActivity {

    private MyFragmentPagerAdapter<Fragment>    mAdapter;
    private List<Fragment>                      mFragments;
    private PolicyAdviceFragment                mFragment;
    private boolean                             showSearchView  = true;
    
    ViewPager mViewPager;

    long moduleId;

    /**
     * The page list is created here, so onInit can add to it without a null check.
     */
    public PolicyAdviceSearchActivity() {
        mFragments = new ArrayList<>();
    }

    /**
     * Relies on mViewPager being bound before this call. Each call adds one more fragment to
     * mFragments.
     */
    void onInit() {
        afterViews();
        setTitleText(R.string.common_peoples_mailbox);

        mFragment = PolicyAdviceFragment_.builder().build();
        mFragment.setArguments(makeArguments());
        mFragments.add(mFragment);
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * showSearchView is true here and search focus is always requested, so the list opens ready
     * for typing.
     */
    private Bundle makeArguments() {
        Bundle arguments = new Bundle();
        arguments.putLong("moduleId", moduleId);
        arguments.putBoolean("k_show_search_view", showSearchView);
        arguments.putBoolean("k_search_edit_focus", true);
        return arguments;
    }

}
