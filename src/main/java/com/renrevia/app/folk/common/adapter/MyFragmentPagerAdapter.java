/*
 * Pages over a fragment list held by reference, so when the caller changes that list, the pager
 * shows the change after notifyDataSetChanged. Titles are optional and kept apart from the pages.
 */
package com.renrevia.app.folk.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按页面列表切换的 Fragment 分页；setTitles 给出各页标题（标签栏显示）。页面列表由界面修改后刷新。
 */
public class MyFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> mFragments;
    private List<String> mTitles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        mFragments = fragments;
    }

    /**
     * The refresh makes the tab strip read the titles again.
     */
    public void setTitles(List<String> titles) {
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when no titles are set or a page has no title. For example, with 3 pages
        // and 2 titles, page 2 gets null.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
