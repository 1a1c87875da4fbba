/*
 * Serves NoticePageFragment pages from a list held by reference, so when the caller changes that
 * list, the pager shows the change after notifyDataSetChanged.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrevia.app.folk.common.ui.fragment.NoticePageFragment;

import java.util.List;

/**
 * 书架按年份分页，每页一个期刊格子页面。页面列表由界面修改后刷新。
 */
public class VPadapter extends FragmentPagerAdapter {

    private final List<NoticePageFragment> fragments;

    public VPadapter(FragmentManager fm, Context context, List<NoticePageFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Returns the same stored instance for a position each time it is asked.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
