package com.renrevia.app.folk.common.question.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.bean.eventBus.DataBean_lib_common_019;
import com.renrevia.app.folk.common.question.fragment.QuestionInviteListFragment;
import com.renrevia.app.folk.common.question.fragment.QuestionInviteListFragment_;
import com.renrevia.app.folk.common.question.fragment.QuestionListFragment;
import com.renrevia.app.folk.common.question.fragment.QuestionListFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.QuestionCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.QuestionSearchActivity_;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionActivity extends BaseActivity {
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    TextView tv_submit;
    RelativeLayout title_layout;
    int position;
    private int currentFragment = 0;
    MyFragmentPagerAdapter<Fragment> mAdapter;
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    void onInit() {
        EventBus.getDefault().register(this);
        setTitleText("快速问答");
        setRight1SRC(R.drawable.ic_search_white);
        tv_submit.setText("提问");
        initViews();
        registerAudioService();

        initPush();
    }

    private Bundle makeArguments(int index) {
        Bundle args = new Bundle();
        if (index == 1) {
            args.putBoolean("myQuestion", true);
        }
        return args;
    }

    private void initViews() {
        mTitles.add("全部提问");
        mTitles.add("我的提问");
        mTitles.add("邀请我答");

        for (int i = 0; i < 2; i++) {
            QuestionListFragment questionListFragment = QuestionListFragment_
                    .builder().build();
            questionListFragment.setArguments(makeArguments(i));
            mFragments.add(questionListFragment);
        }
        QuestionInviteListFragment inviteListFragment = QuestionInviteListFragment_.builder().build();
        mFragments.add(inviteListFragment);


        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                currentFragment = index;
                if (index == 1) {
                    Utils.clearRedBallDate(70);
                    Utils.resetAllUrendRedBall(70);
                    Utils.postEventRedBallChange(400);
                    DataBeanRedBallChangeInPage redBallEvent = new DataBeanRedBallChangeInPage();
                    redBallEvent.setType(401);
                    EventBus.getDefault().postSticky(redBallEvent);

                    initPush();
                    QuestionListFragment fragment = (QuestionListFragment) mFragments.get(currentFragment);
                    fragment.refresh();
                } else if (index == 2) {
                    Utils.clearRedBallDate(50);
                    Utils.resetAllUrendRedBall(50);
                    Utils.postEventRedBallChange(400);
                    DataBeanRedBallChangeInPage redBallEvent = new DataBeanRedBallChangeInPage();
                    redBallEvent.setType(401);
                    EventBus.getDefault().postSticky(redBallEvent);

                    initPush();
                    QuestionInviteListFragment fragment = (QuestionInviteListFragment) mFragments.get(currentFragment);
                    fragment.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentFragment = position;
                if (position == 1) {
                    if (PreferencesUtils.getInt(QuestionActivity.this, (70) + "") > 0) {
                        Utils.clearRedBallDate(70);
                        Utils.resetAllUrendRedBall(70);
                        Utils.postEventRedBallChange(400);
                        DataBeanRedBallChangeInPage redBallEvent = new DataBeanRedBallChangeInPage();
                        redBallEvent.setType(401);
                        EventBus.getDefault().postSticky(redBallEvent);

                        initPush();
                        QuestionListFragment fragment = (QuestionListFragment) mFragments.get(currentFragment);
                        fragment.refresh();
                    }
                } else if (position == 2) {
                    if (PreferencesUtils.getInt(QuestionActivity.this, (50) + "") > 0) {
                        Utils.clearRedBallDate(50);
                        Utils.resetAllUrendRedBall(50);
                        Utils.postEventRedBallChange(400);
                        DataBeanRedBallChangeInPage redBallEvent = new DataBeanRedBallChangeInPage();
                        redBallEvent.setType(401);
                        EventBus.getDefault().postSticky(redBallEvent);

                        initPush();
                        QuestionInviteListFragment fragment = (QuestionInviteListFragment) mFragments.get(currentFragment);
                        fragment.refresh();
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        if (position == 1) {
            mViewPager.setCurrentItem(1);
        } else if (position == 2) {
            mViewPager.setCurrentItem(2);
        }
    }

    private void updateTabDot(int index, long count) {
        Utils.setMsgViewStyle(mTabLayout.getMsgView(index));
        if (count > 0) {
            mTabLayout.showDot(index);
            mTabLayout.setMsgMargin(index, calcuateLeftPadding(index), 5);
        } else {
            mTabLayout.hideMsg(index);
        }
    }

    private float calcuateLeftPadding(int index) {
        Paint pain = new Paint(Paint.ANTI_ALIAS_FLAG);
        pain.setTextSize(sp2px(16));

        float textWidth = pain.measureText(mTitles.get(index));

        return DensityUtil.px2dip((BesafeApplication.screenWidth / 3 - textWidth) / 2);
    }

    protected int sp2px(float spVal) {
        return (int) (spVal * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.iv_right1) {
            showSearchQuestion();
        } else if (id == R.id.tv_submit) {
            sendQuestion();
        }
    }

    private void showSearchQuestion() {
        QuestionSearchActivity_.intent(this).start();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 90)
    public void onShowMessageEvent(DataBean_lib_common_019 event) {
        initPush();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragments.get(currentFragment).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        unregisterAudioService();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void sendQuestion() {
        QuestionCreateActivity_.intent(this).createType(5).start();
    }

    void initPush() {
        updateTabDot(2, PreferencesUtils.getInt(this, (50) + ""));//邀请我答
        updateTabDot(1, PreferencesUtils.getInt(this, (70) + ""));//我的提问更新
    }

}
