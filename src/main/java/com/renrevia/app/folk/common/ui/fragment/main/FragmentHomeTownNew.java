package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.HometownTopGridviewAdapter;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.community.activity.CommunityActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.village.VillageEntryResult;
import com.renrevia.app.folk.common.ui.activity.GrassrootsActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.MoralModelActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentsActivity2dot2_;
import com.renrevia.app.folk.common.ui.activity.VillageRegulationsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageSelfGovernanceActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselViewNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class FragmentHomeTownNew extends BaseFragment {


    AppBarLayout appbar;

    RelativeLayout title_layout;

    CarouselViewNew carousel;
    TextView tv_title;

    TextView tv_publish;

    TextView tv_community;

    SmartRefreshLayout refreshLayout;

    // 指标项
    SlidingTabLayout mTabLayout;
    RelativeLayout mRootView;
    RelativeLayout rl_cgmy;

    RelativeLayout rl_zzjg;
    GridView gridView;

    HometownTopGridviewAdapter adapter;

    ImageView iv_red_ball_cgmy;

    ImageView iv_red_ball_hometown;
    ImageView iv_red_ball_zzjg;


    // 指标页
    ViewPager mViewPager;

    View v_search;
    List<Fragment> mFragments = new ArrayList<>();

    List<String> mTitles = new ArrayList<>();

    MyFragmentPagerAdapter<Fragment> mAdapter;// 使用嵌套fragment，所以只能提供getChildFragmentManager

    private Map<Integer, List<ArticlesBean>> mCarouseMap = new HashMap<>();

    private int currentFragment = 0;

    private List<CivilTabBean> tabBeanList=new ArrayList<>();
    VillageEntryData homePageEntryData;
    List<CivilTabBean> topEntries=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    void onInit() {

        mMsgViewTop = this.getResources().getDimensionPixelOffset(
                R.dimen.title_bar_height);
        mMsgViewWidth = this.getResources().getDimensionPixelSize(
                R.dimen.homepage_msg_view_width);
        mMsgViewHeight = this.getResources().getDimensionPixelSize(
                R.dimen.homepage_msg_view_height);

        mMsgViewTop_work = this.getResources().getDimensionPixelOffset(
                R.dimen.title_bar_height);
        mMsgViewWidth_work = this.getResources().getDimensionPixelSize(
                R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work = this.getResources().getDimensionPixelSize(
                R.dimen.homepage_msg_view_height);

        initMsgView();

        tv_title.setVisibility(View.VISIBLE);

        adapter = new HometownTopGridviewAdapter(getContext(), tabBeanList);
        gridView.setAdapter(adapter);
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                appbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                layoutParams.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                fetch();

                if (currentFragment < mFragments.size()) {
                    BaseRefreshFragment baseRefreshFragment = (BaseRefreshFragment) mFragments.get(currentFragment);
                    baseRefreshFragment.onRefresh(refreshLayout);

                    resetTabRedDot();
                }
            }
        });

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                publishModule(homePageEntryData.info.modules.get(currentFragment).id, homePageEntryData.info.modules.get(currentFragment).name);
            }
        });

        tv_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(homePageEntryData==null)return;
                CommunityActivity_.intent(getContext()).communitybean(homePageEntryData.communitys.get(0)).start();
            }
        });
        fetch();
    }


    void fetch() {

        Call<VillageEntryResult> call = userBiz.villageEntry2(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<VillageEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageEntryResult result) {
                refreshResult(result);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<VillageEntryResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);

            }
        });
    }
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    private int mMsgViewTop;
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    private boolean isIntercept;// 视图是否需要自己消费掉点击事件


    private float mMsgViewFirstX_work;
    private float mMsgViewFirstY_work;
    private float mMsgViewLastX_work;
    private float mMsgViewLastY_work;
    private int mMsgViewTop_work;
    private int mMsgViewWidth_work;
    private int mMsgViewHeight_work;
    private boolean isIntercept_work;// 视图是否需要自己消费掉点击事件

    private void initMsgView() {

        tv_community.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams params;
                int top, left, right, bottom;
                int dx, dy;
                float ux, uy;
                switch (event.getAction()) {
                    // 当一个view获取点击事件时
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        break;
                    // 当触屏开始滑动时
                    case MotionEvent.ACTION_MOVE:
                        ux = event.getRawX();
                        uy = event.getRawY();
                        dx = (int) (ux - mMsgViewLastX);
                        dy = (int) (uy - mMsgViewLastY);
                        left = tv_community.getLeft() + dx;
                        top = tv_community.getTop() + dy;
                        right = tv_community.getRight() + dx;
                        bottom = tv_community.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }
                        tv_community.layout(left, top, right, bottom);
                        params = new RelativeLayout.LayoutParams(
                                mMsgViewWidth, mMsgViewHeight);
                        params.leftMargin = v.getLeft();
                        params.topMargin = v.getTop();
                        params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(params);
                        mMsgViewLastX = ux;
                        mMsgViewLastY = uy;
                        break;
                    // 当一个view不再获取触屏事件，或者触屏事件终止时
                    case MotionEvent.ACTION_UP:
                        // 计算一个点从按下去后滑动的绝对距离
                        int mTouchSlop = (int) Math
                                .abs(event.getRawX() - mMsgViewFirstX);
                        int mTouchSlop2 = (int) Math
                                .abs(event.getRawY() - mMsgViewFirstY);
                        if (mTouchSlop > 80 || mTouchSlop2 > 80) {// 此值根据需求自定义
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }
                        break;
                }

                return isIntercept;
            }
        });


        tv_publish.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams params;
                int top, left, right, bottom;
                int dx, dy;
                float ux, uy;
                switch (event.getAction()) {
                    // 当一个view获取点击事件时
                    case MotionEvent.ACTION_DOWN:
                        isIntercept_work = false;
                        mMsgViewFirstX_work = event.getRawX();
                        mMsgViewFirstY_work = event.getRawY();
                        mMsgViewLastX_work = event.getRawX();
                        mMsgViewLastY_work = event.getRawY();
                        break;
                    // 当触屏开始滑动时
                    case MotionEvent.ACTION_MOVE:
                        ux = event.getRawX();
                        uy = event.getRawY();
                        dx = (int) (ux - mMsgViewLastX_work);
                        dy = (int) (uy - mMsgViewLastY_work);
                        left = tv_publish.getLeft() + dx;
                        top = tv_publish.getTop() + dy;
                        right = tv_publish.getRight() + dx;
                        bottom = tv_publish.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        if (top < mMsgViewTop_work) {
                            top = mMsgViewTop_work;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }
                        tv_publish.layout(left, top, right, bottom);
                        params = new RelativeLayout.LayoutParams(
                                mMsgViewWidth_work, mMsgViewHeight_work);
                        params.leftMargin = v.getLeft();
                        params.topMargin = v.getTop();
                        params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(params);
                        mMsgViewLastX_work = ux;
                        mMsgViewLastY_work = uy;
                        break;
                    // 当一个view不再获取触屏事件，或者触屏事件终止时
                    case MotionEvent.ACTION_UP:
                        // 计算一个点从按下去后滑动的绝对距离
                        int mTouchSlop = (int) Math
                                .abs(event.getRawX() - mMsgViewFirstX_work);
                        int mTouchSlop2 = (int) Math
                                .abs(event.getRawY() - mMsgViewFirstY_work);
                        if (mTouchSlop > 80 || mTouchSlop2 > 80) {// 此值根据需求自定义
                            isIntercept_work = true;
                        } else {
                            isIntercept_work = false;
                        }
                        break;
                }

                return isIntercept_work;
            }
        });
    }
    private void publishModule(long moduleId, String modelName) {
        InfoCreateActivity_.intent(this).moduleId(moduleId).title(modelName).startForResult(1002);
    }

    private void publishMoments() {
        VillageMomentCreateActivity_.intent(this).type(1).start();
    }

    private void resetPublishButton() {
        tv_publish.setVisibility(View.GONE);
    }

    private void updateTabArea(List<CivilTabBean> list) {
        tabBeanList.clear();
        tabBeanList.addAll(list);
        gridView.setNumColumns(list.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = mFragments.get(currentFragment);

        fragment.onActivityResult(requestCode, resultCode, data);

    }

    private void initViews() {


        if (mFragments.size() == 0) {
            mTitles.clear();
            for (VillageEntryData.ModuleInfo tabSubInfo : homePageEntryData.info.modules) {
                mTitles.add(tabSubInfo.name);
            }
            for (int i = 0; i < mTitles.size(); i++) {
                PublicityInfoFragment fragment1 = PublicityInfoFragment_.builder().build();
                Bundle bundle = makeArguments(i);
                fragment1.setArguments(bundle);
                mFragments.add(fragment1);
            }

            mAdapter = new MyFragmentPagerAdapter<>(getChildFragmentManager(), mFragments);// 使用嵌套fragment，所以只能提供getChildFragmentManager
            mAdapter.setTitles(mTitles);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOffscreenPageLimit(mTitles.size());

            mTabLayout.setViewPager(mViewPager);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {


                    currentFragment = position;
                    int count = PreferencesUtils
                            .getInt(BesafeApplication.applicationContext,
                                    homePageEntryData.info.modules.get(position).messageType
                                            +
                                            "");
                    if (count > 0) {
                        PublicityInfoFragment fragment = (PublicityInfoFragment) mFragments.get(currentFragment);
                        fragment.refresh();
                    }
                    resetPublishButton();

                    resetTabRedDot();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    currentFragment = position;

                    int count = PreferencesUtils
                            .getInt(BesafeApplication.applicationContext,
                                    homePageEntryData.info.modules.get(position).messageType
                                            +
                                            "");
                    if (count > 0) {
                        PublicityInfoFragment fragment = (PublicityInfoFragment) mFragments.get(currentFragment);
                        fragment.refresh();
                    }
                    resetPublishButton();

                    resetTabRedDot();


                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        } else {

            BaseRefreshFragment2 baseRefreshFragment = (BaseRefreshFragment2) mFragments.get(currentFragment);
            baseRefreshFragment.onRefresh(refreshLayout);
        }


        resetPublishButton();
    }

    private void resetTabRedDot() {
        Utils.clearRedBallDate(homePageEntryData.info.modules.get(currentFragment).messageType);
        Utils.resetAllUrendRedBall(homePageEntryData.info.modules.get(currentFragment).messageType);
        Utils.postEventRedBallChange(homePageEntryData.info.modules.get(currentFragment).messageType);
        Utils.postEventRedBallChange(100);
    }


    private Bundle makeArguments(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("moduleId", homePageEntryData.info.modules.get(position).id);
        return bundle;
    }

    private void updateCarousel() {

        carousel.setmCarouseMap(mCarouseMap);
        carousel.updateCarouse(0, new CarouselViewNew.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                showMyHometown();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        tv_title.setText(myPrefs.touristRegion().get());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            appbar.setExpanded(true, false);
        }

    }


    void refreshResult(VillageEntryResult result) {
        homePageEntryData = result.getData();
        homePageEntryData = result.getData();
        if (homePageEntryData == null)
            return;
        if (homePageEntryData.village != null && homePageEntryData.village.params.images != null) {
            mCarouseMap.clear();
            List<VillageEntryBean.ImagesEntry> imageList = homePageEntryData.village.params.images;
            List<ArticlesBean> dataList = new ArrayList<>();
            if (imageList != null && imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    VillageEntryBean.ImagesEntry entry = imageList.get(i);
                    ArticlesBean item = new ArticlesBean();
                    item.setResourcePath(entry.url);
                    dataList.add(item);
                }
            } else {
                ArticlesBean item = new ArticlesBean();
                item.setResourcePath("");
                dataList.add(item);
            }

            mCarouseMap.put(0, dataList);
        } else {

            mCarouseMap.clear();
            List<ArticlesBean> dataList = new ArrayList<>();
            ArticlesBean item = new ArticlesBean();
            item.setResourcePath("");
            dataList.add(item);
            mCarouseMap.put(0, dataList);

        }


        if (homePageEntryData.communitys != null && homePageEntryData.communitys.size() > 0) {
            tv_community.setVisibility(View.VISIBLE);
        } else {
            tv_community.setVisibility(View.GONE);
        }

        updateCarousel();

        topEntries.clear();
        topEntries.addAll(homePageEntryData.topEntries);

        updateTabArea(homePageEntryData.bottomEntries);
        initViews();

        setRedBall();

    }



    private void showZzjg() {
        GrassrootsActivity_.intent(getContext()).start();
    }

    private void showPolicyAdvice(long moduleId) {
        PolicyAdviceActivity_.intent(this).moduleId(moduleId).start();
    }

    private void showLaw() {

    }


    private void showMyHometown() {
        // 清红点
        int hometownBadgeCount = PreferencesUtils
                .getInt(BesafeApplication.applicationContext, "102");
        Utils.clearRedBallDate(102);
        Utils.setRedBallVisibility(iv_red_ball_hometown, 102);

        int count = PreferencesUtils
                .getInt(BesafeApplication.applicationContext,
                        "100") - hometownBadgeCount;
        PreferencesUtils.putInt(
                BesafeApplication.applicationContext,
                "100", count);

        DataBeanRedBallChange dataBean100 = new DataBeanRedBallChange();
        dataBean100.setType(100);
        EventBus.getDefault().postSticky(dataBean100);

        VillageMomentsActivity2dot2_.intent(this).editable(homePageEntryData.village != null ? homePageEntryData.village.params.editable : 0).start();
    }

    private void showVillageRegulations(CivilTabBean tabInfo) {

        // 清除红点
        Utils.clearRedBallDate(19);
        Utils.resetAllUrendRedBall(19);
        Utils.postEventRedBallChange(19);
        Utils.postEventRedBallChange(100);

        if (tabInfo.params.withOrgs == 0) {
            VillageRegulationsActivity_.intent(getContext()).moduleId(tabInfo.params.moduleId).start();
        } else if (tabInfo.params.withOrgs == 1) {
            VillageSelfGovernanceActivity_.intent(getContext()).moduleId(tabInfo.params.moduleId).start();
        } else
            VillageRegulationsActivity_.intent(getContext()).moduleId(tabInfo.params.moduleId).start();

    }

    private void showMoralModel(long moduleId) {
        if (moduleId == -1) return;
        MoralModelActivity_.intent(this).moduleId(moduleId).start();
    }

    private void showPoll() {
        // 跳转参观者文明调查问卷
        SurveyActivity_.intent(this).start();
    }

    private void showVote(String url) {

        checkPermissions(url);

    }


    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_title) {
            modifyTouristAddress();
        } else if (id == R.id.v_search) {
            ArrayList<Integer> module_ids = new ArrayList<>();
            for (VillageEntryData.ModuleInfo moduleInfo : homePageEntryData.info.modules
                    ) {
                module_ids.add((int) moduleInfo.id);
            }
            InfoSearchListActivity_.intent(getContext()).modules(module_ids).start();
        } else if (id == R.id.rl_zzjg) {
            showZzjg();
        } else if (id == R.id.rl_cgmy && topEntries.size() > 1) {
            showVillageRegulations(topEntries.get(1));
        }
    }


    private void checkPermissions(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1.检查是否拥有权限，如果没有，则通过requestPermissions()申请权限
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission
                    (getActivity(), Manifest.permission.READ_PHONE_STATE
                    )) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 9995);
            } else {
                WebviewCommonActivity_.intent(this).url(url).withoutTitle(true).start();
            }
        } else {
            WebviewCommonActivity_.intent(this).withoutTitle(true).url(url).start();
        }
    }


    private void modifyTouristAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }


    @Subscriber(tag = "hometown_address_change")
    private void updateAddress(String place) {
        fetch();
        for (Fragment fragment : mFragments) {
            ((BaseRefreshFragment2) fragment).onRefresh();
        }
    }


    /***********set red ball***********start*****************/
    private void updateTabDot(int position, long count) {


        Utils.setMsgViewStyle(mTabLayout.getMsgView(position));

        if (count > 0) {
            mTabLayout.showDot(position);
            mTabLayout.setMsgMargin(position, calcuateLeftPadding(position), 5f);

        } else {
            mTabLayout.hideMsg(position);
        }


    }


    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedBallChange data) {
        switch (data.getType()) {// Tab 数量
            case 18:

                initTabPushs();
                break;

            case 19:

                Utils.setRedBallVisibility(iv_red_ball_cgmy, 19);
                break;

            case 101:

                Utils.setRedBallVisibility(iv_red_ball_zzjg, 101);
                break;
            case 102:

                Utils.setRedBallVisibility(iv_red_ball_hometown, 102);
                break;

            case 20:
            case 108:
            case 105:
            case 28:
            case 39:
            case 10004:

                adapter.notifyDataSetChanged();
                break;

            case 27:

                initTabPushs();
                break;
            case 64:

                // 刷新红点
                initTabPushs();
                break;
            default:
                break;
        }

    }


    private void setRedBall() {

        Utils.setRedBallVisibility(iv_red_ball_hometown, 102);

        Utils.setRedBallVisibility(iv_red_ball_cgmy, 19);
        Utils.setRedBallVisibility(iv_red_ball_zzjg, 101);
        initTabPushs();
    }

    private void initTabPushs() {
        for (int i = 0; i < homePageEntryData.info.modules.size(); i++) {

            int _count = PreferencesUtils
                    .getInt(BesafeApplication.applicationContext,
                            homePageEntryData.info.modules.get(i).messageType +
                                    "");

            updateTabDot(i, _count);

        }
    }

    private float calcuateLeftPadding(int position) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(sp2px(16));
        float textWidth = paint.measureText(mTitles.get(position));
        float padding = (BesafeApplication.screenWidth / 3 - textWidth) / 2;
        return DensityUtil.px2dip(padding);
    }

    protected int sp2px(float sp) {
        return (int) (sp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
