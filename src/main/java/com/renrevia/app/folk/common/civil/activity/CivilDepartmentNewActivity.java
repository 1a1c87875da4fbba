/*
 * Institution detail screen. fetch requests the institution record with the session id.
 * refreshResult fills the name, address and phone views, builds a one-image carousel from the
 * icon, and turns each returned module into a tab title before initViews builds the pager. The
 * first tab is a web page loaded from the record's url, followed by one list fragment per module.
 * currentFragment follows the selected page or tab and decides which fragment handles
 * pull-to-refresh, and the pager height is fixed after layout so the pager fills the space left
 * between the bars.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.bean.CivilInstitutionData;
import com.renrevia.app.folk.common.civil.bean.CivilInstitutionResult;
import com.renrevia.app.folk.common.civil.fragment.CommonFragment;
import com.renrevia.app.folk.common.civil.fragment.CommonFragment_;
import com.renrevia.app.folk.common.civil.fragment.WebviewCommonFragment;
import com.renrevia.app.folk.common.civil.fragment.WebviewCommonFragment_;
import com.renrevia.app.folk.common.civil.utils.Navigation;
import com.renrevia.app.folk.common.civil.utils.ScreenUtil;
import com.renrevia.app.folk.common.civil.utils.StatusBarUtil;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CivilDepartmentNewActivity extends BaseActivity {
    int toolBarPositionY = 0; // 工具栏的Y轴
    /**
     * Screen Y of the tab strip, recorded in setViews after layout.
     */
    int tab_layout_y_orignal = 0;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    MyFragmentPagerAdapter<Fragment> mAdapter;
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    CarouselView carousel;
    /**
     * Key 0 holds the image URIs handed to the carousel; adversInfos gives the tap action for each
     * carousel position.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();

    TextView tv_name;
    TextView tv_address;
    TextView tv_phone;
    private String url;
    private String name;
    private String phone;

    RelativeLayout title_layout;
    RelativeLayout ll_bottom;

    /**
     * Index into mFragments, updated by both page swipes and tab taps.
     */
    private int currentFragment = 0;
    private List<RecyclerView> recyclerViewList = new ArrayList<>();

    private List<com.renrevia.app.folk.common.mentality.bean.Module> modules = new ArrayList<>();

    void onInit() {
        setTitleText("简介");

        // origin is passed to Navigation.navigation as the start point, together with the
        // destination that refreshResult sets.
        origin = new LatLng(0, 0);

        // Each refresh is handed to the fragment on the current tab. This relies on initViews
        // having filled mFragments and on that fragment being a BaseRefreshFragment; otherwise get
        // or the cast throws.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ((BaseRefreshFragment) mFragments.get(currentFragment)).onRefresh(refreshLayout);
            }
        });

        fetch();

    }
    SmartRefreshLayout refreshLayout;

    private void initViews() {

        // Runs before the web tab is inserted at 0, so position i still matches modules index i;
        // after the insert, tab k shows module k-1. Example: modules A and B give fragments [web,
        // list of A.id, list of B.id] under titles [first title, A, B].
        for (int i = 0; i < mTitles.size(); i++) {
            CommonFragment f1 = CommonFragment_.builder().build();
            f1.setArguments(makeArguments(i));
            mFragments.add(f1);
        }
        //插入概述
        WebviewCommonFragment f1 = WebviewCommonFragment_.builder().build();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        f1.setArguments(bundle);
        mFragments.add(0, f1);
        mTitles.add(0, "工作职责");

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // Allowing as many offscreen pages as there are titles keeps every tab's fragment alive
        // while swiping.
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
                currentFragment = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // setViews reads view heights after a 500 ms delay, by which time the views are expected
        // to be laid out; before layout, getHeight returns 0.
        mTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViews();
            }
        }, 500);
    }

    private void updateView() {
        // Puts a message dot on tab 1 and sets its margins.
        mTabLayout.showDot(1);
        mTabLayout.setMsgMargin(1, 44, 2);
    }


    private Bundle makeArguments(int position) {
        Bundle bundle = new Bundle();
        // Throws IndexOutOfBoundsException unless position is below modules.size().
        bundle.putInt("moduleId", modules.get(position).id);
        return bundle;
    }

    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            // -1 is Activity.RESULT_OK.
            setResult(-1);
            finish();
        } else if (viewId == R.id.tv_address2) {
            Navigation.navigation(origin, destination, name, this);
        } else if (viewId == R.id.tv_call) {
            CommonUtil.dial(this, phone, "3");
        }
    }


    /**
     * 轮播
     */
    private void updateCarousel() {
        carousel.setmCarouseMap(mCarouseMap);
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                int type = adversInfos.get(position).type;
                if (adversInfos == null || adversInfos.size() <= position) {
                    return;
                }
                AdversInfo adversInfo = adversInfos.get(position);
                // Type 1 treats content as a numeric article id and opens the article screen;
                // non-numeric content throws NumberFormatException.
                if (type == 1) {
                    long id = Long.parseLong(adversInfo.content);
                    WebViewArticleActivity_.intent(CivilDepartmentNewActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
                } else if (type == 2) {
                    StringBuffer url = ChatUtils.getWebUrl(adversInfo.content);
                    WebviewCommonActivity_.intent(CivilDepartmentNewActivity.this).url(url.toString()).start();
                } else if (type == 0) {

                    // Type 0 expects JSON content; only the model "survey" opens a screen, using
                    // params.id as the question id.
                    JSONObject jsonObject = JSONObject.parseObject(adversInfo.content);

                    String model = jsonObject.getString("model");
                    if (model != null && model.equals("survey")) {
                        JSONObject params = jsonObject.getJSONObject("params");
                        long id = params.getLongValue("id");
                        SurveyDetailNewActivity_.intent(CivilDepartmentNewActivity.this).questionId(id).start();
                    }
                }
            }
        });
    }

    private void setViews() {
        toolBarPositionY = title_layout.getHeight();
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        // Example: with a 1920 px screen, a 144 px title bar, a 72 px status bar, a 120 px tab
        // strip, a 150 px bottom bar and 10 dp converting to 30 px, the pager gets
        // 1920-144-72-120-150-30 = 1404 px.
        layoutParams.height = ScreenUtil.getScreenHeightPx(getApplicationContext()) - toolBarPositionY
                - StatusBarUtil.getStatusBarHeight(this) -
                mTabLayout.getHeight() - ll_bottom.getHeight() - Utils.convertDpToPixel(10);
        mViewPager.setLayoutParams(layoutParams);
        int[] location = new int[2];
        mTabLayout.getLocationOnScreen(location);
        // Index 1 of getLocationOnScreen is the Y coordinate.
        tab_layout_y_orignal = location[1];
    }

    void fetch() {
        SessionParam sessionParam = new SessionParam(myPrefs.sessionId().get());
        Call<CivilInstitutionResult> call = userBiz.civil_institution(sessionParam);
        call.enqueue(new MyCallback<CivilInstitutionResult>(this, call) {
            @Override
            public void onSuccessRequest(CivilInstitutionResult result) {
                refreshResult(result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                // Both afterRequest and onFailureRequest close the loading indicator; only success
                // goes on to build the screen.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CivilInstitutionResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });

    }

    void refreshResult(CivilInstitutionResult result) {
        CivilInstitutionData institutionData = result.getData();
        // Without data, nothing is filled in and no tabs are built.
        if (institutionData != null) {
            if (institutionData.obj != null) {
                mCarouseMap.clear();
                List<String> uris = new ArrayList<>();
                AdversInfo adversInfo = new AdversInfo();
                // The icon entry gets type 3, which has no branch in updateCarousel's tap handler,
                // so tapping it does nothing.
                adversInfo.type = 3;
                adversInfo.img = institutionData.obj.icon;
                adversInfos.add(adversInfo);
                uris.add(institutionData.obj.icon);
                mCarouseMap.put(0, uris);
                // url, name and phone are kept for the web tab, navigation and dialing.
                url = institutionData.obj.url;
                name = institutionData.obj.name;
                phone = institutionData.obj.phone;
                destination = new LatLng(institutionData.obj.latitude, institutionData.obj.longitude);

                tv_phone.setText(phone);
                tv_address.setText(institutionData.obj.addr);
                tv_name.setText(name);
            } else {
                adversInfos.clear();
                mCarouseMap.clear();
            }
            updateCarousel();

            modules.addAll(institutionData.modules);

            // Titles are added before initViews runs, because its loop count comes from
            // mTitles.size().
            for (com.renrevia.app.folk.common.mentality.bean.Module module : modules) {
                mTitles.add(module.name);
            }
            initViews();
        }
    }

    private LatLng origin;
    private LatLng destination;
}
