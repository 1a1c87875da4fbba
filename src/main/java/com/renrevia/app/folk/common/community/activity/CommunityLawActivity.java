/*
 * Shows a community's legal page: a short list of legal advisers above a row of tabs of publicity
 * fragments, all filled from one community_legal request keyed by communitybean.id. onInit wires
 * the adviser list and pull-to-refresh, then calls fetch. refreshResult copies the adverts into
 * the carousel fields, trims the advisers to two, and builds one tab per module from the first
 * response that carries modules. currentFragment is kept in step by both the pager and the tab
 * strip, and tells a refresh which tab fragment to reload. The red dot by the right-hand title
 * follows two stored counters and is re-evaluated in onInit, after opening the consultation list
 * and on every red-ball event.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.community.adapter.CommunityLawyerAdapter;
import com.renrevia.app.folk.common.community.bean.CommunityRequestBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityEntryData;
import com.renrevia.app.folk.common.mentality.bean.MentalityEntryResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.fragment.main.PublicityInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PublicityInfoFragment_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class CommunityLawActivity extends BaseActivity {

    LinearLayout ll_more;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    RecyclerView recyclerView;
    TextView tv_red_dot;
    /**
     * Passed through unchanged to the full lawyer list when the more link is tapped; nothing else
     * in this class reads it.
     */
    long category;
   /**
    * Must be set before onInit runs: every request and every screen launched from here uses its
    * id.
    */
   VillageEntryData.ModuleInfo communitybean;

    SmartRefreshLayout refreshLayout;

    /**
     * mFragments, mTitles and modules are index-aligned, so entry i of each describes the same
     * tab.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;

    /**
     * Only key 0 is used; it holds the image URLs of the latest adverts and is cleared on each
     * response that carries data.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();//轮播图信息
    /**
     * Parallel to the URL list under key 0: entry i holds the click data for image i.
     */
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();//轮播图点击所需要的信息
    /**
     * Backs the adapter directly, so it is changed in place and the adapter notified rather than
     * replaced; it holds at most two entries.
     */
    private List<MentalityPersonBean> mentalityPersonBeanList = new ArrayList<>();
    private List<Module> modules = new ArrayList<>();
    private CommunityLawyerAdapter mentalityPersonAdapter;
    /**
     * Index of the visible tab; stays 0 until a page or tab is selected.
     */
    private int currentFragment=0;

    void onInit() {
        setTitleText("法治小区");
        setRightText("我的咨询");
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mentalityPersonAdapter = new CommunityLawyerAdapter( mentalityPersonBeanList);
        mentalityPersonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mentalityPersonBeanList, the same list the adapter shows, so it
                // maps to the tapped adviser.
                CommunityLawyerInfoActivity_.intent(CommunityLawActivity.this).communityId(communitybean.id).userId(mentalityPersonBeanList.get(position).id).start();
            }
        });
        mentalityPersonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Child clicks are told apart by view id: the order button opens a new
                // consultation with this adviser, the call button dials the adviser's phone.
                if (id == R.id.tv_order) {
                    CommunityLegalCreateActivity_.intent(CommunityLawActivity.this).communityId(communitybean.id).adviserId(mentalityPersonBeanList.get(position).id).start();
                } else if (id == R.id.tv_call) {
                    CommonUtil.dial(CommunityLawActivity.this, mentalityPersonBeanList.get(position).phone, "3");
                }
            }
        });
        recyclerView.setAdapter(mentalityPersonAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads the header data and the visible tab together. fetch's callbacks never
                // finish the refresh indicator, so that is left to the tab fragment, or done here
                // when no tab exists.
                fetch();
                // Until the first response builds the tabs mFragments is empty, so this check
                // keeps get from going out of range and the refresh is just finished.
                if (mFragments.size() > currentFragment) {
                    PublicityInfoFragment fragment = (PublicityInfoFragment) mFragments.get(currentFragment);
                    fragment.onRefresh(refreshlayout);
                } else {
                    refreshlayout.finishRefresh();
                }
            }
        });
        initPushMsg();
        fetch();
    }

    /**
     * Clears and resets one red-ball bucket, posts a change event, then shows the dot only when
     * the two stored counters sum above zero; for example counts 0 and 3 give 3, so the dot is
     * visible, while 0 and 0 hide it.
     */
    private void initPushMsg() {
        Utils.clearRedBallDate(2016);
        Utils.resetAllUrendRedBall(2016);
        Utils.postEventRedBallChange_Fragment(1005);

        if (PreferencesUtils.getInt(this, "2009") + PreferencesUtils.getInt(this, "2010") > 0) {
            tv_red_dot.setVisibility(View.VISIBLE);
        } else {
            tv_red_dot.setVisibility(View.GONE);
        }
    }

    /**
     * 设置View
     */
    private void initViews() {
        // Called once modules and mTitles are filled; each fragment gets the module id at its own
        // index and the community id through makeArguments.
        for (int i = 0; i < mTitles.size(); i++) {
            PublicityInfoFragment fragment = PublicityInfoFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the tab count, so every page stays alive once created and is not
        // rebuilt on swiping.
        mViewPager.setOffscreenPageLimit(mTitles.size());

        mTabLayout.setViewPager(mViewPager);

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

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps record the index as well, so both ways of switching keep
                // currentFragment in step.
                currentFragment = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    /**
     * Shows at most the first two advisers and reveals the more link only when there are further
     * entries: 5 advisers show 2 with the link visible, 2 advisers show both with it hidden.
     * Clearing first drops entries from an earlier response.
     */
    private void updatePersonArea(List<MentalityPersonBean> legals) {
        mentalityPersonBeanList.clear();
        if (legals.size() > 2) {
            mentalityPersonBeanList.addAll(legals.subList(0, 2));
            ll_more.setVisibility(View.VISIBLE);
        } else {
            mentalityPersonBeanList.addAll(legals);
            ll_more.setVisibility(View.GONE);
        }
        mentalityPersonAdapter.notifyDataSetChanged();
    }

    /**
     * Reads modules at the tab's index, so it is valid only once modules holds at least index + 1
     * entries.
     */
    private Bundle makeArguments(int index) {

        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", modules.get(index).id);
        bundle.putLong("communityId", communitybean.id);
        return bundle;
    }

    /**
     * Back returns RESULT_OK to the caller. The right-hand title opens the user's consultation
     * list, clears and resets both red-ball buckets behind the dot, posts a change event and
     * re-runs initPushMsg so the dot reflects the cleared counters.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_right_title) {
            CommunityMyLegalQuestionActivity_.intent(this).title("我的咨询").communitybean(communitybean).start();
            Utils.clearRedBallDate(2009);
            Utils.clearRedBallDate(2010);
            Utils.resetAllUrendRedBall(2009);
            Utils.resetAllUrendRedBall(2010);
            Utils.postEventRedBallChange_Fragment(1005);
            initPushMsg();
        } else if (id == R.id.tv_more) {
            CommunityLawyerListActivity_.intent(this).communitybean(communitybean).category(category).start();
        }
    }

    /**
     * Sends the session id and community id; success goes to refreshResult, failure shows an error
     * toast, and closeLoading runs from both afterRequest and onFailureRequest.
     */
    void fetch() {
        CommunityRequestBean communityRequestBean = new CommunityRequestBean(myPrefs.sessionId().get());
        communityRequestBean.communityId = communitybean.id;
        Call<MentalityEntryResult> call = userBiz.community_legal(communityRequestBean);
        call.enqueue(new MyCallback<MentalityEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(MentalityEntryResult o) {
                refreshResult(o);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<MentalityEntryResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    void refreshResult(MentalityEntryResult returnResult) {
        // A response with null data leaves the carousel, advisers and tabs exactly as they were.
        MentalityEntryData entryData = returnResult.getData();

        if (entryData != null) {
            if (entryData.adverts != null) {
                List<String> imgUrlList = new ArrayList<>();
                mCarouseMap.clear();
                adversInfos.clear();
                // Each advert is copied into a new AdversInfo keeping type, content, name and img,
                // while its image URL goes to the carousel list in the same order.
                for (AdversInfo adversInfo : entryData.adverts) {
                    String img = adversInfo.img;
                    int type = adversInfo.type;
                    String content = adversInfo.content;
                    AdversInfo adversInfo1 = new AdversInfo();
                    adversInfo1.type = type;
                    adversInfo1.content = content;
                    adversInfo1.name = adversInfo.name;
                    adversInfo1.img = img;
                    adversInfos.add(adversInfo1);
                    imgUrlList.add(img);
                }
                mCarouseMap.put(0, imgUrlList);
            } else {
                adversInfos.clear();
                mCarouseMap.clear();
            }
            updatePersonArea(entryData.legals);

            // Tabs are built only while modules is still empty, so later refreshes keep the
            // existing tabs; a response with no modules leaves it empty and a later one can still
            // build them.
            if (modules.size() == 0) {
                modules.addAll(entryData.modules);
                for (Module module : modules) {
                    mTitles.add(module.name);
                }
                initViews();
            }
        }
    }

    /**
     * Runs on the main thread whenever a DataBeanRedBallChangeInPage event is posted, and re-evaluates the red
     * dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 90)
    public void onShowMessageEvent(DataBeanRedBallChangeInPage event) {
        initPushMsg();
    }
}
