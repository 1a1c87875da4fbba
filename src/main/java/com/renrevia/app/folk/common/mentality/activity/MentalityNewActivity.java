package com.renrevia.app.folk.common.mentality.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.civil.activity.CivilDepartmentListActivity_;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.fragment.CivilFragment;
import com.renrevia.app.folk.common.civil.fragment.CivilFragment_;
import com.renrevia.app.folk.common.mentality.adapter.MentalityTagAdapter;
import com.renrevia.app.folk.common.mentality.bean.MentalityEntryData;
import com.renrevia.app.folk.common.mentality.bean.MentalityEntryResult;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.mentality.bean.Tag;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselView;
import com.renrevia.app.folk.common.view.JudgeNestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Entry screen: an advert carousel, a tag grid, one tab per module each holding a CivilFragment,
 * and buttons for a phone line, a mini program and a department list.
 */
public class MentalityNewActivity extends BaseActivity {

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;

    SmartRefreshLayout refreshLayout;

    CarouselView carousel;

    GridView gridView;

    JudgeNestedScrollView scrollview;

    AppBarLayout  appbar;

    RelativeLayout title_layout;

    MentalityTagAdapter adapter;

    private List<Tag> tabBeanList = new ArrayList<>();

    MentalityEntryData obj;

    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();
    private List<Module> modules = new ArrayList<>();

    TextView tv_red_dot;

    String online;
    String testUrl;
    int categoryId;

    void onInit(){
        setTitleText("心理服务");
        setRight1SRC(R.drawable.my_appointment);

        // Unregistered in onDestroy; the subscriber below refreshes the unread dots.
        EventBus.getDefault().register(this);

        adapter = new MentalityTagAdapter<Tag>(this,tabBeanList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int tagId = tabBeanList.get(i).id;
                // The full tag list is passed along with the tapped id. The grid only has items
                // after a load, so obj is set by then.
                MentalityPersonListActivity_.intent(MentalityNewActivity.this).tags(obj.tags).selected(tagId).start();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                fetch();
                // Before the first load builds the tabs, mFragments is empty and only the page
                // data is fetched.
                if (null != mFragments && mFragments.size() > currentFragment) {
                    // Every page is a CivilFragment, since initViews builds nothing else.
                    CivilFragment cr = (CivilFragment) mFragments.get(currentFragment);
                    cr.onRefresh(refreshlayout);
                }
            }
        });
        fetch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(){
        // Titles, fragments and modules share one order, so page i belongs to modules.get(i).
        for (int i = 0; i < mTitles.size(); i++) {
            CivilFragment cr = CivilFragment_.builder().build();
            cr.setArguments(makeArguments(i));
            mFragments.add(cr);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive, so the fragments in mFragments stay attached and hold their
        // state.
        mViewPager.setOffscreenPageLimit(mTitles.size());

        mTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = position;
                // The unread count is kept in preferences under the module's messageType as a
                // string key; the page reloads only when it is above zero.
                int count = PreferencesUtils.getInt(BesafeApplication.applicationContext,""+modules.get(position).messageType);
                if (count > 0) {
                    CivilFragment cr = (CivilFragment) mFragments.get(currentFragment);
                    cr.refresh();
                }

                // Clearing happens after the reload check, otherwise the count would already read
                // zero.
                resetTabRedDot();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Also updated here, because a tab tap can report before onPageSelected does.
                currentFragment = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        initPushMsg();
        resetTabRedDot();
    }

    private void resetTabRedDot(){
        // Needs modules to be non-empty, which holds once initViews has run.
        Utils.clearRedBallDate(modules.get(currentFragment).messageType);
        Utils.resetAllUrendRedBall(modules.get(currentFragment).messageType);
        Utils.postEventRedBallChange(200);
    }

    private int currentFragment = 0;

    private Bundle makeArguments(int position){
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId",modules.get(position).id);
        return bundle;
    }

    void onClickView(View view){
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (viewId == R.id.iv_right1) {
            // Clears the same two message types whose dot initPushMsg shows on tv_red_dot, then
            // broadcasts the change.
            Utils.clearRedBallDate(72);
            Utils.clearRedBallDate(71);
            initPushMsg();
            Utils.resetAllUrendRedBall(72);
            Utils.resetAllUrendRedBall(71);
            DataBeanRedBallChange msg = new DataBeanRedBallChange();
            msg.setType(200);
            // Sticky, so subscribers registered later still receive it; this screen's own
            // subscriber is not sticky.
            EventBus.getDefault().postSticky(msg);

            DataBeanRedBallChange msgSpecial = new DataBeanRedBallChange();
            msgSpecial.setType(72);
            EventBus.getDefault().postSticky(msgSpecial);

            MentalityAppointmentListActivity_.intent(MentalityNewActivity.this).start();
        } else if (viewId == R.id.iv_online) {
            CommonUtil.dial(this,online,"3");
        } else if (viewId == R.id.iv_test) {
            // The app id depends on Utils.getApp(); the mini program to open is set by userName.
            String APP_ID = Utils.getApp() == 0 ? "WECHAT_APP_ID_PRIMARY" : "WECHAT_APP_ID_SECONDARY";
            IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "MINI_PROGRAM_ORIGINAL_ID";  // 填小程序原始id
            api.sendReq(req);
        } else if (viewId == R.id.iv_department) {
            CivilDepartmentListActivity_.intent(this).systemCategoryId(categoryId).start();
        }
    }

    private void updateCarousel(){

        carousel.setmCarouseMap(mCarouseMap);
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {

            @Override
            public void onItemClick(int position) {

                // Ignores taps on positions beyond the loaded adverts, since the image map and the
                // list could differ in length.
                if (position >= adversInfos.size())
                    return;

                int type = adversInfos.get(position).type;
                if (adversInfos != null && adversInfos.size() > position) {
                    AdversInfo item = adversInfos.get(position);
                    if (type == 1) {
                        // Type 1: content must be a decimal article id, or parseLong throws
                        // NumberFormatException.
                        long id = Long.parseLong(item.content); // 文章详情
                        WebViewArticleActivity_.intent(MentalityNewActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
                    } else if (type == 2) {
                        // Type 2: content is a web address passed through ChatUtils.getWebUrl.
                        StringBuffer fix = ChatUtils.getWebUrl(item.content);
                        WebviewCommonActivity_.intent(MentalityNewActivity.this).url(fix.toString()).start();
                    } else if (type == 0) { //调查问卷轮播
                        // Type 0: content is JSON like {"model":"survey","params":{"id":7}}; other
                        // models are ignored.
                        JSONObject jsonObject = JSONObject.parseObject(item.content);
                        String model = jsonObject.getString("model");
                        if (model != null) {
                            if (model.equals("survey")) {
                                JSONObject param = jsonObject.getJSONObject("params");
                                // fastjson's getLongValue gives 0 when "id" is missing.
                                long id = param.getLongValue("id");
                                SurveyDetailNewActivity_
                                        .intent(MentalityNewActivity.this)
                                        .questionId(id)
                                        .start();
                            }
                        }
                    }
                }
            }
        });
    }

    void fetch(){
        Call<MentalityEntryResult> call = userBiz.psychological(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<MentalityEntryResult>(this,call) {
            @Override
            public void onSuccessRequest(MentalityEntryResult obj) {
                refreshResult(obj);
                LogUtils.e("+++","走了HomeFragment Fech() 刷新:");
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

    void refreshResult(MentalityEntryResult result){
        // A reply without data leaves the carousel, buttons, tabs and tags unchanged.
        obj = result.getData();
        if (obj != null) {
            if (obj.adverts != null) {
                // Adverts are copied in the same order as their image addresses, so a carousel
                // position indexes both lists.
                mCarouseMap.clear();
                adversInfos.clear();
                List<String> linkUrls = new ArrayList<String>();
                for (AdversInfo info : obj.adverts) {
                    String url = info.img;
                    int type = info.type;
                    String content = info.content;
                    AdversInfo temp = new AdversInfo();
                    temp.type = type;
                    temp.content = content;
                    temp.name = info.name;
                    temp.img = url;
                    adversInfos.add(temp);
                    linkUrls.add(url);
                }
                // Only key 0 is used, matching updateCarouse(0, ...).
                mCarouseMap.put(0, linkUrls);

            } else {
                adversInfos.clear();
                mCarouseMap.clear();
            }

            updateCarousel();

            // Needs at least three buttons: [0] the phone number, [1] the test url, [2] an integer
            // category id (parseInt throws otherwise).
            if (obj.buttons != null && obj.buttons.size() > 2){
                online = obj.buttons.get(0).value;
                testUrl = obj.buttons.get(1).value;
                categoryId = Integer.parseInt(obj.buttons.get(2).value);
            }

            // tabs and their fragments are only built on the first load
            if (modules.size() == 0) {
                // Later refreshes keep the first module list, because pages and titles cannot be
                // rebuilt in place.
                modules.addAll(obj.modules);
                for (Module module : modules)
                    mTitles.add(module.name);
                initViews();
            }

            // Tags, unlike modules, are replaced on every refresh.
            tabBeanList.clear();
            tabBeanList.addAll(obj.tags);
            adapter.notifyDataSetChanged();
        }
    }

    void initPushMsg() {
        Utils.setRedBallVisibility(tv_red_dot, 72, 71);

        for (int i = 0; i < modules.size(); i++) {
            // Each tab's dot follows the stored unread count for its module's messageType.
            updateTabDot(i, PreferencesUtils.getInt(BesafeApplication.applicationContext,""+modules.get(i).messageType));
        }

    }

    /**
     * Runs on the main thread with priority 90; any DataBeanRedBallChange event redraws every dot.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRedBallChange bean) {
        initPushMsg();
    }

    private void updateTabDot(int index, long num) {
        Utils.setMsgViewStyle( mTabLayout.getMsgView(index));
        if (num > 0){
            mTabLayout.showDot(index);
            // The dot is offset 5 by 5 from the tab title.
            mTabLayout.setMsgMargin(index, 5, 5);
        }else {
            mTabLayout.hideMsg(index);
        }
    }
}
