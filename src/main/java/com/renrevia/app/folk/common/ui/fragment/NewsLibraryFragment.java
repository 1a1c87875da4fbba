/*
 * Shows a news list for one sub-tag of a tag, with a row of tabs that switch between sub-tags. The
 * "tagId" argument supplies the tag and its sub-tags; onInit selects the first tab and takes the
 * first sub-tag's id as mModuleId. Resume, refresh, load-more and tab clicks all load through
 * getNewsData with mModuleId. That id stays 0 while no sub-tag is known, and 0 blocks loading on
 * resume and on load-more.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.news.SubTagArrayBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.utils.CustomListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class NewsLibraryFragment extends BaseNewsFragment implements BaseNewsFragment.RefreshLoader {
    private final static String TAG = NewsLibraryFragment.class.getSimpleName();
    PtrClassicFrameLayout mPtrFrame;

    ScrollView mScrollView;

    LinearLayout mLlTab;

    CustomListView mLv;

    /**
     * 0 means that no sub-tag has been chosen yet.
     */
    private long mModuleId = 0;

    private List<SubTagArrayBean> mSubTagArrayBeans;

    private TagArrayBean mTagArrayBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mNewsAdapter is used before initViews runs, so it must already exist when onCreate is
        // called.
        mNewsAdapter.setType(NoticesAdapter.Type.LIBRARY);
        mNewsAdapter.setTitleLines(1);
    }

    /**
     * The clickable view of each tab is its first child, so every child of mLlTab must be a
     * ViewGroup with at least one child. The first tab starts selected.
     */
    private void initViews() {
        initRefresh(mPtrFrame, mScrollView);
        setRefreshLoader(this);
        initListView(mLv);
        mLv.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height_min));
        mLlTab.getChildAt(0).setSelected(true);

        for (int i = 0; i < mLlTab.getChildCount(); i++) {
            ((ViewGroup) mLlTab.getChildAt(i)).getChildAt(0).setOnClickListener(mTabClickListener);
        }
    }

    void onInit() {
        Log.e(TAG, "======>onInit");
        initViews();

        if (getArguments() != null) {
            mTagArrayBean = getArguments().getParcelable("tagId");
            if (mTagArrayBean != null) {
                mTagId = mTagArrayBean.getId();
                mSubTagArrayBeans = mTagArrayBean.getSubArray();
            }
        }

        if (mSubTagArrayBeans != null && mSubTagArrayBeans.size() > 0) {
            // Only the first sub-tag is loaded at the start, which matches the tab selected in
            // initViews.
            mModuleId = mSubTagArrayBeans.get(0).getId();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while no sub-tag id is known.
        if (mModuleId != 0) {
            getNewsData(mModuleId, true);
        }
    }

    @Override
    public void onRefreshBegin() {
        // Runs even when mModuleId is 0.
        getNewsData(mModuleId, true);
    }

    @Override
    public void onLoadMoreBegin() {
        // An id of 0 (no sub-tag chosen) is also treated as having nothing more to load.
        if (mIsLoadCompleted || mModuleId == 0) {
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        } else {
            getNewsData(mModuleId, false);
        }
    }

    @Override
    public void onLoadFinish() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onLoadSuccess(InfoImgBean bean) {

    }


    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the index i of the clicked tab by comparing the clicked view with each tab's
            // first child. That tab becomes selected and loads sub-tag i from the start, and every
            // other tab is deselected. Clicking the tab that is already selected does nothing. A
            // tab with no matching sub-tag is selected without loading anything.
            for (int i = 0; i < mLlTab.getChildCount(); i++) {
                ViewGroup tab = (ViewGroup) mLlTab.getChildAt(i);
                if (tab.getChildAt(0) == v) {
                    if (!tab.isSelected()) {
                        tab.setSelected(true);
                        if (mSubTagArrayBeans != null && mSubTagArrayBeans.size() > i) {
                            mModuleId = mSubTagArrayBeans.get(i).getId();
                            getNewsData(mModuleId, true);
                        }
                    }
                } else {
                    if (tab.isSelected()) {
                        tab.setSelected(false);
                    }
                }
            }
        }
    };
}
