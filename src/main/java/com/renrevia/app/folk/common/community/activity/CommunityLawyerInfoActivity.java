/*
 * Shows one legal adviser's profile with a single comment tab beneath it. onInit wires
 * pull-to-refresh, adds one placeholder module, builds the comment fragment for it and loads the
 * adviser through community_legal_adviser_one keyed by userId. The response fills personBean,
 * which drives the header's name, avatar and brief and which the call and order buttons need. A
 * refresh reloads the profile and asks the visible comment fragment to refresh itself.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.community.bean.CommunityLawyerInfoData;
import com.renrevia.app.folk.common.community.bean.CommunityLawyerInfoResult;
import com.renrevia.app.folk.common.community.bean.CommunityRequestBean;
import com.renrevia.app.folk.common.community.fragment.CommunityLegalCommentFragment;
import com.renrevia.app.folk.common.community.fragment.CommunityLegalCommentFragment_;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.mentality.bean.Tag;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommunityLawyerInfoActivity extends BaseActivity {

    /**
     * Sent as adviserId in the profile request and passed to the comment fragment as its id;
     * communityId is used only when opening a consultation.
     */
    int userId;
    long communityId;

    AppBarLayout appbar;
    ViewPager mViewPager;
    SmartRefreshLayout refreshLayout;
    RelativeLayout ll_container;
    RelativeLayout ll_bottom;
    LinearLayout mTabLayout;
    RelativeLayout title_layout;
    ImageView avatar;
    TextView tv_name;
    TextView tv_tips;

    MyFragmentPagerAdapter<Fragment> mAdapter;

    CommunityLawyerInfoData personBean;
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    private int currentFragment = 0;
    private List<Module> modules = new ArrayList<>();

    void onInit() {
        setTitleText("人员信息");
        // The refresh listener is set and modules filled before initViews, which builds one
        // fragment per entry in mTitles, and all of this precedes the first load.
        initRefresh();
        initModules();
        initViews();
        loadData(true);

    }

    private void initModules() {
        // The only module, with id 0, so the pager always has exactly one tab.
        Module module = new Module();
        module.id = 0;
        module.name = "0";
        modules.add(0, module);
        mTitles.add(0, module.name);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        hideInputMethod();
        super.onDestroy();
    }

    private Bundle makeArguments(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", modules.get(index).id);
        // userId is widened to long here.
        bundle.putLong("id", userId);
        return bundle;
    }


    private void initViews() {
        for (int i = 0; i < mTitles.size(); i++) {
            CommunityLegalCommentFragment fragment = CommunityLegalCommentFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mTitles.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selects the first page; currentFragment is already 0 to match.
        mViewPager.setCurrentItem(0);
    }


    private void updateView() {
        tv_name.setText(personBean.username);
        // The placeholder is shown while the avatar loads and when no image is available.
        Glide.with(this).load(personBean.usericon).dontAnimate().placeholder(R.drawable.ic_avatar).into(avatar);
        tv_tips.setText(personBean.brief);
    }


    private void addStyle(List<Tag> tags, LinearLayout mTagLayout) {
        mTagLayout.removeAllViews();
        for (Tag tagName : tags) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); //创建LinearLayout容器的布局参数
            linearParams.gravity = Gravity.CENTER;
            linearParams.setMargins(10, 0, 0, 0);
            tv.setText(tagName.name);
            tv.setTextSize(10);
            tv.setTextColor(0xFF4C9FFF);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(7, 7, 7, 7);//设置tv内边距
            tv.setLayoutParams(linearParams);
            tv.setBackground(getResources().getDrawable(R.drawable.bg_round_4c9fff));
            mTagLayout.addView(tv);
        }
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData(true);
                // mFragments always holds the single fragment built in onInit and currentFragment
                // can only be 0, so this get stays in range.
                BaseRefreshFragment2 fragment = (BaseRefreshFragment2) mFragments.get(currentFragment);
                fragment.onRefresh();
            }
        });
    }


    private void loadData(boolean bool) {
        // Each showLoading here is balanced by closeLoading in loadComplete, which runs on both
        // success and failure; afterRequest does nothing.
        showLoading("");
        CommunityRequestBean communityRequestBean = new CommunityRequestBean(myPrefs.sessionId().get());
        communityRequestBean.adviserId = userId;

        Call<CommunityLawyerInfoResult> call = userBiz.community_legal_adviser_one(communityRequestBean);
        call.enqueue(new MyCallback<CommunityLawyerInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(CommunityLawyerInfoResult response) {
                // setData runs before loadComplete, so the header is updated before the indicators
                // stop.
                setData(bool, response);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<CommunityLawyerInfoResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    private void setData(boolean bool, CommunityLawyerInfoResult response) {
        // A response without data keeps the previous personBean. updateView reads its fields, so
        // it runs only once a load has set it.
        if (response.getData() != null) {
            personBean = response.getData();
        }
        if (personBean != null) {
            updateView();
        }
    }

    private void loadComplete() {
        refreshLayout.finishRefresh();
        closeLoading();
    }


    void onClickView(View view) {
        int id = view.getId();
        // Taps are ignored until a profile has loaded, since both actions read personBean.
        if (personBean == null) {
            return;
        }
        if (id == R.id.tv_call) {
            CommonUtil.dial(this, personBean.phone, "3");
        } else if (id == R.id.tv_order) {
            // The consultation is opened for personBean.id from the loaded profile, together with
            // the community id passed in.
            CommunityLegalCreateActivity_.intent(this).communityId(communityId).adviserId(personBean.id).start();
        }
    }

}
