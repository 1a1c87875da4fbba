/*
 * Shows the civil-affairs screen: an advert carousel, a three-column grid of entry tiles, and a
 * ViewPager of CivilFragment pages with a SlidingTabLayout that can show a red dot on each tab.
 * fetch() requests the entry data, and refreshResult rebuilds the carousel and tiles on every
 * response but builds the pages and tabs only once, while mTitles is still empty. modules, mTitles
 * and mFragments are index-aligned, so position i in the pager, the tabs and the module list all
 * refer to one module, and currentFragment indexes all three. Dots follow per-messageType badge
 * counts kept in preferences, and they are recomputed on each response and on some EventBus
 * events.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.civil.adapter.CivilTabAdapter;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.bean.CivilEntryData;
import com.renrevia.app.folk.common.civil.bean.CivilEntryResult;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.civil.fragment.CivilFragment;
import com.renrevia.app.folk.common.civil.fragment.CivilFragment_;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class CivilAffairsNewActivity extends BaseActivity {
    int toolBarPositionY = 0;
    int tab_layout_y_orignal = 0;

    LinearLayout ll_content;
    SlidingTabLayout mTabLayout;

    ViewPager mViewPager;

    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;

    CarouselView carousel;

    /**
     * Key 0 holds the advert image URLs in the same order as adversInfos, because a carousel click
     * position is used as an index into adversInfos; the two lists must be rebuilt together.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();
    private int currentFragment = 0; // 当前页
    /**
     * Filled once, from the first response that yields titles; index i matches tab i and
     * mFragments.get(i).
     */
    private List<Module> modules = new ArrayList<>();

    RelativeLayout title_layout;

    RecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;


    private List<CivilTabBean> tabBeanList = new ArrayList<>();


    CivilTabAdapter civilTabAdapter;

    /**
     * Must run only after the views are bound, because it uses recyclerView and refreshLayout
     * directly. It registers with the greenrobot EventBus so that onMessageReceiveEvent receives
     * events; onDestroy unregisters it.
     */
    void onInit() {
        EventBus.getDefault().register(this);
        setTitleText("民政服务");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        civilTabAdapter = new CivilTabAdapter(tabBeanList);
        recyclerView.setAdapter(civilTabAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // No pages yet, for example because the first request failed, so the whole screen
                // is fetched again and the spinner is stopped at once instead of waiting for a
                // page.
                if (mFragments.isEmpty()) {
                    fetch();
                    refreshlayout.finishRefresh();
                    return;
                }
                ((CivilFragment) mFragments.get(currentFragment)).onRefresh(refreshlayout);
                resetTabRedDot();
            }
        });

        fetch();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates one page per title, each given the id of the module at the same index, so mTitles
     * and modules must already be filled and aligned.
     */
    private void initViews() {
        for (int i = 0; i < mTitles.size(); i++) {
            CivilFragment newsFragment = CivilFragment_.builder().build();
            newsFragment.setArguments(makeArguments(i));
            mFragments.add(newsFragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so every page stays alive and keeps its state
        // when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);

        // Both a swipe here and a tab tap below set currentFragment, reload the page when its
        // module has unread items, and then clear that module's dot.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = position;
                // Badge counts are stored in preferences under the module's messageType as a
                // string; for example, messageType 12 is read from key "12". The int result is
                // widened to long.
                long badgeCount = PreferencesUtils.getInt(BesafeApplication.applicationContext, modules.get(position).messageType + "");
                if (badgeCount > 0) {
                    ((CivilFragment) mFragments.get(currentFragment)).refresh();
                }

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

                long badgeCount = PreferencesUtils.getInt(BesafeApplication.applicationContext, modules.get(position).messageType + "");
                if (badgeCount > 0) {
                    ((CivilFragment) mFragments.get(currentFragment)).refresh();
                }

                resetTabRedDot();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void updateView() {
        mTabLayout.showDot(1);
        mTabLayout.setMsgMargin(1, 44, 2);

    }

    /**
     * Precondition: modules has more than i entries.
     */
    private Bundle makeArguments(int i) {
        Bundle args = new Bundle();
        args.putInt("moduleId", modules.get(i).id);
        return args;
    }

    private void updateCarousel() {

        carousel.setmCarouseMap(mCarouseMap);

        // Shows the image list stored under key 0 and maps a tap back to the advert at the same
        // position.
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // A tap position can be past the end of adversInfos; such taps are ignored.
                if (position >= adversInfos.size()) {
                    return;
                }
                int type = adversInfos.get(position).type;
                if (adversInfos != null && adversInfos.size() > position) {
                    AdversInfo bean = adversInfos.get(position);
                    if (type == 1) {   //文章
                        // For article adverts, content must be a decimal id, or parseLong throws
                        // NumberFormatException.
                        long id = Long.parseLong(bean.content);
                        WebViewArticleActivity_.intent(CivilAffairsNewActivity.this)
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .id(id)
                                .start();
                    } else if (type == 2) { //网址
                        StringBuffer buffer = ChatUtils.getWebUrl(bean.content);
                        WebviewCommonActivity_.intent(CivilAffairsNewActivity.this)
                                .url(buffer.toString())
                                .start();

                    } else if (type == 0) {  //调查
                        // For survey adverts, content is JSON. Only model "survey" opens the
                        // survey screen, using params.id; fastjson's getLongValue yields 0 when id
                        // is absent. Any other model or advert type does nothing.
                        JSONObject jsonObject = JSONObject.parseObject(bean.content);
                        String model = jsonObject.getString("model");
                        if (model != null && model.equals("survey")) {
                            JSONObject paramsObj = jsonObject.getJSONObject("params");
                            long surveyId = paramsObj.getLongValue("id");
                            SurveyDetailNewActivity_.intent(CivilAffairsNewActivity.this)
                                    .questionId(surveyId)
                                    .start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the back button is handled: it sets RESULT_OK and then closes the screen.
     */
    void onClickView(View view) {
        if (view.getId() == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Sends the stored session id. A successful response is handed to refreshResult, and a failure
     * shows an error toast. closeLoading is called from afterRequest and again from
     * onFailureRequest.
     */
    void fetch() {
        Call<CivilEntryResult> call = userBiz.civil_entry(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CivilEntryResult>(CivilAffairsNewActivity.this, call) {
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(CivilEntryResult response) {
                refreshResult(response);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");

            }

            @Override
            public void onFailureRequest(Call<CivilEntryResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * A response without data leaves the screen unchanged.
     */
    void refreshResult(CivilEntryResult response) {

        CivilEntryData data = response.getData();
        if (data != null) {
            // Rebuilds both advert structures from scratch by copying the fields of each advert.
            // With three adverts, the map becomes {0: [img0, img1, img2]} and adversInfos holds
            // three entries in the same order.
            if (data.adverts != null) {
                mCarouseMap.clear();
                adversInfos.clear();
                List<String> list = new ArrayList<>();
                for (AdversInfo info : data.adverts) {
                    String img = info.img;
                    int type = info.type;
                    String content = info.content;
                    AdversInfo adversInfo = new AdversInfo();
                    adversInfo.type = type;
                    adversInfo.content = content;
                    adversInfo.name = info.name;
                    adversInfo.img = img;
                    adversInfos.add(adversInfo);
                    list.add(img);
                }
                mCarouseMap.put(0, list);
            } else {
                // No adverts: both structures are emptied so old slides and their click targets
                // disappear.
                adversInfos.clear();
                mCarouseMap.clear();
            }

            updateCarousel();
            updateTabArea(data.entries);


            // Pages and tabs are built only the first time. Later responses do not change modules
            // or tabs, even if the server's module list changes. If the first module list is
            // empty, mTitles stays empty and the next response tries again.
            if (mTitles.size() == 0) {
                modules.addAll(data.modules);
                for (Module module : modules) {
                    mTitles.add(module.name);
                }
                initViews();
            }

            // Recomputes the dot of every tab from the stored badge counts on each response.
            initTabPushs();
        }

    }

    /**
     * Updates the list in place, because this same list object was passed to civilTabAdapter when
     * it was created.
     */
    private void updateTabArea(List<CivilTabBean> entries) {
        tabBeanList.clear();
        tabBeanList.addAll(entries);
        civilTabAdapter.notifyDataSetChanged();
    }

    /**
     * Handles tile taps delivered under the tag "civil_tab_click" and chooses a screen by tile
     * type. Type 2 passes moduleId, type 6 passes categoryId and type 8 passes the whole tile.
     * Unknown types are ignored.
     */
    @Subscriber(tag = "civil_tab_click")
    private void civil_tab_click(CivilTabBean civilTabBean) {
        switch (civilTabBean.type) {
            case 2:
                CivilCommonActivity_.intent(CivilAffairsNewActivity.this)
                        .moduleId(civilTabBean.params.moduleId)
                        .title("婚姻登记")
                        .start();
                break;
            case 3:
                CivilDepartmentNewActivity_.intent(CivilAffairsNewActivity.this)
                        .start();
                break;
            case 1:
                //政策在线
                CivilPolicyConsultationListActivity_.intent(CivilAffairsNewActivity.this)
                        .start();
                break;
            case 6:
                CivilDepartmentListActivity_.intent(CivilAffairsNewActivity.this)
                        .categoryId(civilTabBean.params.categoryId)
                        .start();
                break;
            case 9:
                CivilWSBSActivity_.intent(CivilAffairsNewActivity.this).start();
                break;
            case 8:
                CivilBanShiActivity_.intent(CivilAffairsNewActivity.this).civilTabBean(civilTabBean).start();
                break;
            case 7:
                CivilLiushouListActivity_.intent(this).start();
                break;
            default:
                break;
        }

    }

    /**
     * Uses the current page's module, so modules must be non-empty here. After clearing the stored
     * and unread state for that messageType, it posts a change event for that type and one for
     * type 200.
     */
    private void resetTabRedDot() {
        //重置小红点状态
        Utils.clearRedBallDate(modules.get(currentFragment).messageType);
        Utils.resetAllUrendRedBall(modules.get(currentFragment).messageType);
        Utils.postEventRedBallChange(modules.get(currentFragment).messageType);
        Utils.postEventRedBallChange(200);

    }

    //负责监听推送
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanRedBallChange messageDataBean) {

        // Types 86 and 88 reload the whole screen. Types 2020 to 2023 only recompute tab dots. Any
        // other type does neither.
        int type = messageDataBean.getType();

        if (type == 86 || type == 88) {
            fetch();
        }
        //这里是多个类型，用来匹配更新什么模块
        switch (type) {
            case 2020:
            case 2021:
            case 2022:
            case 2023:
                initTabPushs();
                break;
        }

    }


    //初始化每个tab推送
    private void initTabPushs() {
        // Tab i is assumed to belong to modules.get(i); this holds because the tabs come from
        // mTitles, which is built from modules. With no modules, nothing happens.
        for (int i = 0; i < modules.size(); i++) {
            long badgeCount = PreferencesUtils.getInt(BesafeApplication.applicationContext, modules.get(i).messageType + "");
            updateTabDot(i, badgeCount);
        }

    }

    private void updateTabDot(int tab, long badgeCount) {
        // The message view is restyled on every call. A positive count shows a plain dot with no
        // number, while zero or less hides it.
        Utils.setMsgViewStyle(mTabLayout.getMsgView(tab));

        if (badgeCount > 0) {
            mTabLayout.showDot(tab);
            // The horizontal margin comes from the title width, so the dot sits just past the
            // title text; the vertical margin is fixed at 5.
            mTabLayout.setMsgMargin(tab, calcuateLeftPadding(tab), 5);

        } else {
            mTabLayout.hideMsg(tab);
        }
    }

    /**
     * 计算item内间距
     */
    private float calcuateLeftPadding(int position) {
        // Assumes each tab is a quarter of the screen wide and measures the title at 16sp. For
        // example, with a screen width of 1080 px and a title 200 px wide, the result is (270 -
        // 200) / 2 = 35 px, which is then converted to dp.
        Paint pFont = new Paint(Paint.ANTI_ALIAS_FLAG);
        pFont.setTextSize(sp2px(16));
        float word_width = pFont.measureText(mTitles.get(position));
        return DensityUtil.px2dip((BesafeApplication.screenWidth / 4 - word_width) / 2.0f);
    }
    /**
     * Rounds to the nearest pixel; for example, 16sp with a scaledDensity of 3.0 gives 48.5, which
     * truncates to 48.
     */
    protected int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
