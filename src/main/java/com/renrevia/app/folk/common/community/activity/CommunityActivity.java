/*
 * Builds the community home screen from one entry request keyed by communitybean.id, whose
 * response fills the title, carousel, service-entry tabs, notice marquee, publish button and one
 * news page per module. onInit wires the click and pull-to-refresh listeners and then calls
 * getData. Every refresh repeats the entry request together with the activity-count and
 * survey-count requests. The pager and its fragments are built on the first response that has
 * modules and are only refreshed after that. mData holds the latest response and is read later by
 * carousel clicks and by the survey entry in onClickView.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.community.bean.CommunityEntryData;
import com.renrevia.app.folk.common.community.bean.CommunityEntryResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.main.PublicityInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PublicityInfoFragment_;
import com.renrevia.app.folk.common.view.CarouselView;
import com.renrevia.app.folk.common.view.MarqueeAdapter;
import com.renrevia.app.folk.common.view.MarqueeEntity;
import com.renrevia.app.folk.common.view.MarqueeView;
import com.renrevia.app.folk.common.view.TabView;
import com.renrevia.app.folk.common.workstation.bean.SuveyWSRequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 我的社区首页：轮播图、服务入口（法治小区、生活服务、服务团队、好物共享）、通知公告滚动条，
 * 社区活动和问卷的数目，进入本社区的通知公告、活动和问卷；各栏目的资讯分页，发布动态
 */
public class CommunityActivity extends BaseActivity {

    /**
     * 服务入口的类型
     */
    static final int ENTRY_LAW = 1;
    /**
     * These values are matched against CivilTabBean.type in showEntry; a type outside 1 to 5 opens
     * nothing.
     */
    static final int ENTRY_LIFE_SERVICE = 2;
    static final int ENTRY_SERVER_TEAM = 3;
    static final int ENTRY_BAISHI = 4;
    static final int ENTRY_REPORT = 5;

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    CarouselView carousel;
    RelativeLayout title_layout;
    SmartRefreshLayout refreshLayout;
    TabView tabView;
    AppBarLayout appbar;
    TextView tv_publish;
    TextView tv_title;
    MarqueeView marqueeView;
    TextView tv_one_msg;
    RelativeLayout ll_tzgg;
    ImageView iv_tzgg_ra;
    MsgView tv_new_notice;
    MsgView tv_activity_count;
    MsgView tv_survey_count;

    /**
     * Community supplied by the caller. onInit stops early when it is null, and every request and
     * entry here uses its id.
     */
    VillageEntryData.ModuleInfo communitybean;

    /**
     * Latest entry response; it is null until the first successful request, which is why
     * onClickView checks it before reading surveyCategory.
     */
    private CommunityEntryData mData;
    private MarqueeAdapter marqueeAdapter;
    /**
     * One PublicityInfoFragment per module, in module order; while the list is empty, the pager
     * has not been built yet.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;

    /**
     * Shows the passed-in name as the title until a response supplies one. Listeners are
     * registered only when communitybean is present, so refresh and publish never run without an
     * id.
     */
    void onInit() {
        if (communitybean == null) {
            return;
        }
        tv_title.setText(communitybean.name);
        tabView.setListener(new TabView.OnTabClickListener() {
            @Override
            public void onCivilTabBeanClick(CivilTabBean bean) {
                showEntry(bean);
            }
        });
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishMoments();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        getData();
    }

    /**
     * Fires three independent requests: entry data, activity count and survey count. Only the
     * entry request ends the pull-to-refresh; the count requests update their badges whenever they
     * return, and a response without data leaves the screen unchanged.
     */
    void getData() {
        Call<CommunityEntryResult> call = userBiz.communityEntry(new SessionAndIdParam(communitybean.id, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CommunityEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(CommunityEntryResult result) {
                if (result.getData() == null) {
                    return;
                }
                mData = result.getData();
                // The name from the response replaces the passed-in title only when the response
                // has one.
                if (mData.info != null && mData.info.name != null) {
                    tv_title.setText(mData.info.name);
                }
                updateCarousel();
                initViews();
                tabView.refresh(mData.entries);
                updateNotice();
                // The publish button is shown only when moment.publish equals 1 and is labelled
                // with moment.name; any other value, or a missing moment, hides it.
                if (mData.moment != null && mData.moment.publish == 1) {
                    tv_publish.setText(mData.moment.name);
                    tv_publish.setVisibility(View.VISIBLE);
                } else {
                    tv_publish.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterRequest() {
                // Ends the pull-to-refresh animation that the refresh listener started.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailureRequest(Call<CommunityEntryResult> call, Throwable e) {
            }
        });
        addTask(call);
        getActivityCount();
        getSurveyCount();
    }

    private void publishMoments() {
        VillageMomentCreateActivity_.intent(this).type(1).start();
    }

    /**
     * 每个栏目一页资讯，与标签栏联动；已建好时刷新当前页
     */
    private void initViews() {
        // Returns early when info is null or has no modules, so the tabs and pages stay as they
        // were.
        if (mData.info == null || mData.info.modules.isEmpty()) {
            return;
        }
        // The first response with modules builds the tabs and pages. Later responses keep these
        // pages and only call refresh on the page currently shown.
        if (mFragments.size() == 0) {
            mTitles.clear();
            for (CommunityEntryData.ModuleInfo module : mData.info.modules) {
                mTitles.add(module.name);
                PublicityInfoFragment fragment = PublicityInfoFragment_.builder().build();
                Bundle bundle = new Bundle();
                // Each page receives its module id under the key moduleId.
                bundle.putSerializable("moduleId", module.id);
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }
            mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
            mAdapter.setTitles(mTitles);
            mViewPager.setAdapter(mAdapter);
            // The offscreen limit equals the page count, so every page stays alive once it is
            // created; for example, 4 modules keep all 4 fragments loaded.
            mViewPager.setOffscreenPageLimit(mTitles.size());
            mTabLayout.setViewPager(mViewPager);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            ((PublicityInfoFragment) mFragments.get(mViewPager.getCurrentItem())).refresh();
        }
    }

    /**
     * Makes one URL per article from its first thumbnail, or a blank entry when the article has
     * none, so carousel positions match mData.images indexes; for example, 3 articles where the
     * second lacks thumbs still give 3 slots.
     */
    private void updateCarousel() {
        List<String> urls = new ArrayList<>();
        for (ArticlesBean image : mData.images) {
            urls.add(image.getThumbs() == null || image.getThumbs().isEmpty() ? "" : image.getThumbs().get(0));
        }
        // The carousel takes a map of groups; all URLs go into group 0, which updateCarouse then
        // shows.
        Map<Integer, List<String>> carouseMap = new HashMap<>();
        carouseMap.put(0, urls);
        carousel.setmCarouseMap(carouseMap);
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Checks the position against the current mData before indexing, because a refresh
                // may have replaced the list.
                if (mData != null && position < mData.images.size()) {
                    WebViewArticleActivity_.intent(CommunityActivity.this).id(mData.images.get(position).getId()).start();
                }
            }
        });
    }

    /**
     * Each notice title becomes a marquee entry tagged with its index as a string, and the notice
     * badge shows the total count.
     */
    private void updateNotice() {
        List<MarqueeEntity> notices = new ArrayList<>();
        for (int i = 0; i < mData.notices.size(); i++) {
            notices.add(new MarqueeEntity(mData.notices.get(i).getTitle(), i + ""));
        }
        showCount(tv_new_notice, notices.size());
        //如果大于2条，走轮播
        if (notices.size() >= 2) {
            // The adapter is created once and reused on later refreshes.
            if (marqueeAdapter == null) {
                marqueeAdapter = new MarqueeAdapter();
                marqueeView.setAdapter(marqueeAdapter);
            }
            marqueeAdapter.setData(notices, 2);
            marqueeAdapter.notifyDataSetChanged();
            marqueeView.setVisibility(View.VISIBLE);
            tv_one_msg.setVisibility(View.GONE);
            marqueeView.startScroll();
        } else {
            marqueeView.setVisibility(View.GONE);
            tv_one_msg.setVisibility(View.VISIBLE);
            // Otherwise a single static line shows the one title with a dot in front, or the
            // no-info text when there are no notices.
            tv_one_msg.setText(notices.size() == 1 ? "·" + notices.get(0).title : "·暂无信息");
        }
    }

    /**
     * A positive count shows a badge with that number; zero or a negative count hides the view.
     */
    private void showCount(MsgView view, int number) {
        if (number > 0) {
            UnreadMsgUtils.show(view, number);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 本社区的活动数目
     */
    private void getActivityCount() {
        // The badge count is the size of the returned list; missing data or a missing list counts
        // as 0.
        ActivityListParam param = new ActivityListParam(myPrefs.sessionId().get());
        param.communityId = communitybean.id;
        Call<VolunteerListResult> call = userBiz.activityList(param);
        call.enqueue(new MyCallback<VolunteerListResult>(this, call) {
            @Override
            public void onSuccessRequest(VolunteerListResult result) {
                VolunteerListBean data = result.getData();
                showCount(tv_activity_count, data == null || data.getList() == null ? 0 : data.getList().size());
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<VolunteerListResult> call, Throwable e) {
            }
        });
        addTask(call);
    }

    /**
     * 本社区可参与的问卷数目
     */
    private void getSurveyCount() {
        SuveyWSRequestBean param = new SuveyWSRequestBean(myPrefs.sessionId().get(), 0);
        param.communityId = communitybean.id;
        // Counted the same way as the activity badge: list size, or 0 when the data or list is
        // missing.
        Call<SurveyListResult> call = userBiz.surveyAvailable(param);
        call.enqueue(new MyCallback<SurveyListResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyListResult result) {
                SurveyListBean data = result.getData();
                showCount(tv_survey_count, data == null || data.getList() == null ? 0 : data.getList().size());
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<SurveyListResult> call, Throwable e) {
            }
        });
        addTask(call);
    }

    /**
     * 服务入口：按类型进入本社区的法治小区、生活服务、服务团队、好物共享
     */
    void showEntry(CivilTabBean bean) {
        // A tab without params falls back to category 0.
        long category = bean.params == null ? 0 : bean.params.category;
        if (bean.type == ENTRY_LAW) {
            CommunityLawActivity_.intent(this).communitybean(communitybean).category(category).start();
        } else if (bean.type == ENTRY_LIFE_SERVICE) {
            CommunityLifeServiceActivity_.intent(this).communitybean(communitybean).category(category).start();
        } else if (bean.type == ENTRY_SERVER_TEAM) {
            CommunityServerTeamActivity_.intent(this).communitybean(communitybean).category(category).start();
        } else if (bean.type == ENTRY_BAISHI) {
            BaishiCommunityActivity_.intent(this).communitybean(communitybean).category(category).start();
        } else if (bean.type == ENTRY_REPORT) {
            // Only the report entry also passes the tab name as the title and newNum as newAnswer.
            CommunityReportActivity_.intent(this).communitybean(communitybean).category(category).title(bean.name)
                    .newAnswer(bean.newNum).start();
        }
    }

    /**
     * Three parts of the notice strip open the same notice list; rl_b opens the community
     * volunteers and rl_c opens surveys.
     */
    void onClickView(View view) {
        if (communitybean == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_tzgg || id == R.id.tv_one_msg || id == R.id.iv_tzgg_ra) {
            NoticesActivity_.intent(this).title("通知公告").communityId(communitybean.id).start();
        } else if (id == R.id.rl_b) {
            CommunityVolunteerActivity_.intent(this).communitybean(communitybean).start();
        } else if (id == R.id.rl_c) {
            // The survey category falls back to 0 until the entry data has loaded.
            SurveyActivity_.intent(this).communityId(communitybean.id).category(mData == null ? 0 : mData.surveyCategory).start();
        }
    }
}
