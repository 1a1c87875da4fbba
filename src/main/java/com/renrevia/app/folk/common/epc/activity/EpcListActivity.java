/*
 * Lists records of the category described by bean, whose title becomes the screen title, and
 * offers a button to add a record. It builds one EpcListFragment per entry of mTitles, each with
 * bean as a serializable argument, inside a pager whose tab strip is hidden.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.epc.bean.EpcMainBean;
import com.renrevia.app.folk.common.epc.fragment.EpcListFragment;
import com.renrevia.app.folk.common.epc.fragment.EpcListFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EpcListActivity extends BaseActivity{

    SlidingTabLayout mTabLayout;

    EpcMainBean bean;
    ViewPager mViewPager;

    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"我的", };
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private List<ItemInfoBean> mCategories = new ArrayList<>();

    /**
     * bean must be set before this runs, since the title and the fragment arguments both come from
     * it.
     */
    void onInit() {
        setTitleText(bean.title);

        mTabLayout.setVisibility(View.GONE);

        tv_confirm.setText("新增");

        for (int i = 0; i < mTitles.length; i++) {
            EpcListFragment fragment = EpcListFragment_.builder().build();
            fragment.setArguments(makeArguments());
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    private Bundle makeArguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EpcMainBean", bean);
        return bundle;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    TextView tv_confirm;

    void onClickView(View view) {
        int viewId = view.getId();
        // RESULT_OK is set before finish, so the caller receives OK when this screen closes.
        if (viewId == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (viewId == R.id.tv_confirm) {
            // the create screen depends on the list type
            switch (bean.type){
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                    Epc2CreateActivity_.intent(EpcListActivity.this).type(bean.type).start();
                    break;
                case 2:
                    Epc1CreateActivity_.intent(EpcListActivity.this).type(bean.type).start();
                    break;

                case 7:
                    Epc3CreateActivity_.intent(EpcListActivity.this).type(bean.type).start();
                    break;
            }
        }
    }
}
