/*
 * Hosts a single search fragment inside a ViewPager and passes it the module id, module list,
 * filter type and search-view flags taken from this screen's fields. onInit builds the fragment
 * and the adapter, and makeArguments is the only way data reaches the fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.ui.fragment.main.InfoSearchFragment;
import com.renrevia.app.folk.common.ui.fragment.main.InfoSearchFragment_;

import java.util.ArrayList;
import java.util.List;

public class InfoSearchListActivity
        extends BaseActivity {

    ViewPager mViewPager;

    /**
     * 模块ID
     */
    long moduleId;

    int type = -1;      //-1：全部

    ArrayList<Integer> modules;

    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private InfoSearchFragment mFragment;
    private boolean showSearchView = true;

    /**
     * Expects mViewPager to be bound already; InfoSearchListActivity_ calls this at the end of its
     * view binding.
     */
    void onInit() {
        afterViews();
        setTitleText(R.string.legal_service);
        mFragment = InfoSearchFragment_.builder().build();
        mFragment.setArguments(makeArguments());
        mFragments.add(mFragment);

        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
    }

    private Bundle makeArguments(){
        Bundle args = new Bundle();
        args.putLong(InfoSearchListActivity_.MODULE_ID_EXTRA, moduleId);
        // modules stays null when no modules extra was sent, and the fragment then receives a null
        // list.
        args.putIntegerArrayList(InfoSearchListActivity_.MODULES_EXTRA, modules);
        args.putBoolean("k_show_search_view", showSearchView);
        args.putBoolean("k_search_edit_focus", true);
        // The key is left out for the default, so the fragment finds no type at all rather than
        // -1.
        if (type != -1) {
            args.putInt("type", type);
        }
        return args;
    }
}
