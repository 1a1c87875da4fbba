/*
 * Life-service screen for one community. onInit sets the title and starts a network fetch, and the
 * reply decides whether a shop action appears and supplies the two module entries that become
 * tabs. Tab position maps to a fragment, organization first and merchant second, and both receive
 * their module info and the community id. Fragments are added to fl_main lazily on first selection
 * and afterwards only hidden or shown. If the fetch fails, loading closes and no tabs are built.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.fragment.CommunityMerchantFragment;
import com.renrevia.app.folk.common.community.fragment.CommunityMerchantFragment_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryData;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryRequestBean;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment_;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommunityLifeServiceActivity extends BaseActivity{



    //tab容器
    LinearLayout mTabLayout;

    //容器
    FrameLayout mContainer;

    TextView mTvTitle;

    //右上角标题
    TextView mSubmitTextView;
    View mSubmitView;

    /**
     * Must be set before onInit, since fetch and the fragment arguments read its id.
     */
    VillageEntryData.ModuleInfo communitybean;

    FoundationEntryData foundationEntryData;

    /**
     * 开始日期
     */
    String startDate;
    /**
     * 截止日期
     */
    String endDate;

    String code;

    long category;
    //页面
    private List<Fragment> mFragments = new ArrayList<>();

    //页面适配器
    private MyFragmentPagerAdapter mFragmentAdapter;

    private OrganizationFragment mOrgFragment;
    private CommunityMerchantFragment mMerchantFragment;
    private String[] titles;
    //当前选中的fragment
    private Fragment mContent = new Fragment();
    void onInit() {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("生活服务");
        fetch();
    }

    private void initViews() {
        // Needs at least two entries in the response list; positions 0 and 1 supply both the tab
        // titles and the module arguments.
        titles = new String[]{foundationEntryData.list.get(0).name, foundationEntryData.list.get(1).name};
        mOrgFragment = OrganizationFragment_.builder().build();
        mMerchantFragment = CommunityMerchantFragment_.builder().build();
        mOrgFragment.setArguments(getModuleArguments(0));
        mMerchantFragment.setArguments(getModuleArguments(1));
        mFragments.add(mOrgFragment);
        mFragments.add(mMerchantFragment);
        initTab();
    }

    private Bundle getModuleArguments(int position) {
        Bundle bundle = new Bundle();
        // position must match the fragment order: 0 is passed to the organization fragment and 1
        // to the merchant fragment.
        bundle.putSerializable("moduleInfo", foundationEntryData.list.get(position));
        bundle.putLong("communityId", communitybean.id);
        return bundle;
    }

    /**
     * 添加点击事件
     */
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_right_title:
                // Opens the user's shops for the same community; the right-title view is the only
                // one handled.
                CommunityMyMerchantsActivity_.intent(this).title("我的商铺").communitybean(communitybean).start();
                break;
        }
    }

    /**
     * 切换内容
     */
    private void switchContent(int i) {
        // i is the tab's child index in mTabLayout; values other than 0 and 1 do nothing.
        switch (i) {
            case 0:
                switchContent(mOrgFragment);
                break;
            case 1:
                switchContent(mMerchantFragment);
                break;
        }
    }

    public void switchContent(Fragment to) {
        // Selecting the current fragment again is a no-op, so repeated taps on one tab cause no
        // transaction.
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Example: tapping the second tab the first time hides organization and adds merchant;
            // tapping the first tab afterwards only shows organization, so each fragment keeps its
            // state.
            if (!to.isAdded()) { //先判断是否被add过
                transaction.hide(mContent).add(R.id.fl_main, to).commit(); //隐藏当前的fragment,add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); //隐藏当前的fragment,显示下一个
            }
            mContent = to;
        }
    }

    /**
     * 初始化tab
     */
    private void initTab() {
        int index = 0;
        for (String title : titles) {
            View item = View.inflate(this, R.layout.base_moment_tab_item, null);

            TextView tv_tab_title = (TextView) item.findViewById(R.id.tv_tab_title);
            tv_tab_title.setText(title);

            item.setLayoutParams(getLayoutParams());

            if (index == 0) {
                //初始View为第一个选中
                item.setSelected(true);

            }

            mTabLayout.addView(item);
            // Runs once per title, but only the first call switches; later calls find mContent
            // already equal to the organization fragment.
            switchContent(0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is recomputed over all children so exactly one tab is selected,
                    // and its child index picks the fragment.
                    for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                        View child = mTabLayout.getChildAt(i);
                        if (child == v) {
                            child.setSelected(true);
                            //页面跳转
                            switchContent(i);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });

            index++;
        }
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        // Weight 1 on every tab splits the spare width equally among them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void fetch() {
        showLoading("");
        // Besides the session id, the request carries the date range, code, community id and
        // category fields, which stay null or zero unless set before onInit.
        FoundationEntryRequestBean requestBean = new FoundationEntryRequestBean(myPrefs.sessionId().get());
        requestBean.endDate = endDate;
        requestBean.startDate = startDate;
        requestBean.code = code;
        requestBean.communityId = communitybean.id;
        requestBean.category = category;
        Call<FoundationEntryResult> call = userBiz.foundation_entry(requestBean);
        call.enqueue(new MyCallback<FoundationEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(FoundationEntryResult result) {
                CommunityLifeServiceActivity.this.setData(result);
                // Both outcomes close the loading indicator, and afterRequest adds nothing.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<FoundationEntryResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void setData(FoundationEntryResult result) {
        foundationEntryData = result.getData();
        // The shop action appears only when store is positive; the tabs are built either way.
        if(foundationEntryData.store > 0){
            setRightText("我的商铺");
        }
        initViews();
    }

    private void loadComplete() {
        closeLoading();
    }

}
