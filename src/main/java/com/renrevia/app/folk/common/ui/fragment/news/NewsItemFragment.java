/*
 * Shows, in a grid, the news tags passed in through the fragment arguments under "news". Each
 * onResume copies that list into mTagList and binds it, creating the adapter the first time and
 * refreshing it afterwards. mGv is set by NewsItemFragment_.
 */
package com.renrevia.app.folk.common.ui.fragment.news;

import android.os.Bundle;
import android.widget.GridView;

import com.renrevia.app.folk.common.adapter.NewsTagAdapter;
import com.renrevia.app.folk.common.bean.news.TagListData;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class NewsItemFragment extends BaseFragment {
    GridView mGv;
    NewsTagAdapter mAdapter;
    ArrayList<TagListData.NewsTagItem> mTagList = new ArrayList<>();

    public NewsItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    private void updateData() {
        Bundle args = getArguments();
        if(args != null) {
            ArrayList<TagListData.NewsTagItem> newsList = (ArrayList<TagListData.NewsTagItem>)args.get("news");
            // The list is cleared only when arguments exist; otherwise the previous tags stay in
            // place.
            mTagList.clear();
            if(newsList != null) {
                mTagList.addAll(newsList);
            }
        }
        // Both branches hand the adapter the same mTagList instance.
        mAdapter = (NewsTagAdapter<TagListData.NewsTagItem>) mGv.getAdapter();
        if(mAdapter == null) {
            mAdapter = new NewsTagAdapter<TagListData.NewsTagItem>(getActivity(), mTagList);
            mGv.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(mTagList);
        }

    }
}
