package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceFragment_;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.activity.MyRegionActivity_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity(R.layout.activity_policy_advice)
public class PolicyAdviceActivity extends BaseActivity {

@ViewById
SlidingTabLayout mTabLayout;

    @ViewById
    ViewPager mViewPager;

    @ViewById
    TextView tv_red_dot;

    @ViewById
    ImageView iv_right1;

    @ViewById
    TextView mTvSubmit;
    @Extra
    long moduleId;
    @Extra
    long contentType;
    @Extra
    String title;

    private String[] mTitles;
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private int mCruuentSelectedPosition = 0;

    int newAnswer;

    @Override
    protected void onResume() {
        super.onResume();
        getClientSetting();
    }

    @AfterViews
    void onInit() {

        if (Utils.getApp() == 0) {
            setTitleText(R.string.common_peoples_mailbox);
            mTvSubmit.setText(R.string.i_want_to_consult);
            mTitles = getResources().getStringArray(R.array.policy_advices);
        } else if (Utils.getApp() == 1) {
            setTitleText(R.string.traffic);
            mTvSubmit.setText(R.string.i_want_to_report);
            mTitles = getResources().getStringArray(R.array.traffic);
        } else {
            setTitleText(R.string.common_peoples_mailbox);
            mTvSubmit.setText(R.string.i_want_to_consult);
            mTitles = getResources().getStringArray(R.array.policy_advices);
        }

        if (title != null) {
            setTitleText(title);
        }
        mTitles = getResources().getStringArray(R.array.policy_advices);
        for (int i = 0; i < mTitles.length; i++) {
            PolicyAdviceFragment fragment = PolicyAdviceFragment_.builder().build();
            Bundle arguments = makeArguments(i);
            fragment.setArguments(arguments);
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(Arrays.asList(mTitles));
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        MsgView msgView = mTabLayout.getMsgView(1);
        if (msgView != null) {
            msgView.setBackgroundColor(Color.parseColor("#F25E4B"));
        }

        // unread counters of the answered tab
        if (contentType == 0) {
            if (PreferencesUtils.getInt(this, "31") > 0 || PreferencesUtils.getInt(this, "80") > 0) {
                newAnswer = 1;
            }
        } else {
            if (PreferencesUtils.getInt(this, "80") > 0) {
                newAnswer = 1;
            }
        }

        updateView();

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                mCruuentSelectedPosition = position;

                if (position == 1) {
                    newAnswer = 0;
                    updateView();

                    Utils.clearRedBallDate(80);
                    Utils.resetAllUrendRedBall(80);
                    Utils.postEventRedBallChange(400);
                    Utils.postEventRedBallChange_Fragment(1002);

                    if (contentType == 0) {
                        Utils.clearRedBallDate(31);
                        Utils.resetAllUrendRedBall(31);
                        Utils.postEventRedBallChange(400);
                        Utils.postEventRedBallChange_Fragment(1001);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }


        });
    }

    private void updateView() {
        Utils.setMsgViewStyle(mTabLayout.getMsgView(1));
        if (newAnswer > 0) {
            mTabLayout.showDot(1);
            mTabLayout.setMsgMargin(1, 5, 5);
        } else {
            mTabLayout.hideMsg(1);
        }

    }

    private Bundle makeArguments(int position) {
        Bundle arguments = new Bundle();

        if (position == 0) {
            arguments.putInt("type", 0);
        } else {
            arguments.putInt("type", 1);
        }

        arguments.putLong("contentType", contentType);

        arguments.putBoolean("k_show_search_view", true);
        arguments.putBoolean("k_search_edit_focus", true);
        return arguments;
    }


    private void showPolicyGuide() {
        PolicyGuideActivity_.intent(this).moduleId(moduleId).start();
    }


    @Click({R.id.iv_back, R.id.tv_right_title, R.id.iv_view_policy, R.id.tv_submit})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_right_title) {
            showPolicyGuide();
        } else if (id == R.id.iv_view_policy) {
            showPolicy();
        } else if (id == R.id.tv_submit) {
            sendPolicyAdvice();
        }
    }

    private void sendPolicyAdvice() {
        PolicyAdviceCreateActivity_.intent(this).contentType(contentType).startForResult(1100);
    }

    private void showPolicy() {

        PolicyGuideActivity_.intent(this).moduleId(moduleId).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1007:
                for (int i = 0; i < mFragments.size(); i++) {
                    android.support.v4.app.Fragment fragment = mFragments.get(i);
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1100:
                if (resultCode == 10001) {
                    refresh();
                }
                break;
        }
    }

    private void refresh() {

        Fragment newMsgFragment = null;
        Fragment answeredFragment = null;

        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == 0) {
                newMsgFragment = fragment;
            } else if (i == 1) {
                answeredFragment = fragment;
            }
        }

        if (newMsgFragment instanceof PolicyAdviceFragment) {
            ((PolicyAdviceFragment) newMsgFragment).reFresh();
        }
        if (answeredFragment instanceof PolicyAdviceFragment) {
            ((PolicyAdviceFragment) answeredFragment).reFresh();
        }
    }

    @Subscriber(tag = "object_delete_refresh")
    private void object_delete_refresh(String content) {
        refresh();
    }


    void getClientSetting() {

        Call<ClientSettingResult> clientSettingCall = userBiz.policySettings(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, clientSettingCall) {

            @Override
            public void onSuccessRequest(ClientSettingResult clientSettingResult) {
                if (clientSettingResult != null) {
                    if (clientSettingResult.getStatus() == 1) {
                        myPrefs.policyAssigned().put(clientSettingResult.getData().policy_assigned);
                        updateSettings();
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {

            }
        };
        callback.setTag(this);
        clientSettingCall.enqueue(callback);

    }

    private void updateSettings() {
        if (myPrefs.policyAssigned().get() == 1) {
            if (contentType == 0) {
                Utils.setRedBallVisibility(tv_red_dot, 61, 81);
            } else {
                Utils.setRedBallVisibility(tv_red_dot, 81);
            }

            iv_right1.setVisibility(View.VISIBLE);
            iv_right1.setImageResource(R.drawable.my_region);
            iv_right1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Utils.clearRedBallDate(81);
                    Utils.resetAllUrendRedBall(81);
                    Utils.postEventRedBallChange(400);
                    DataBeanRedBallChangeInPage redBallEvent = new DataBeanRedBallChangeInPage();
                    redBallEvent.setType(1002);
                    EventBus.getDefault().postSticky(redBallEvent);

                    if (contentType == 0) {
                        Utils.clearRedBallDate(61);
                        Utils.resetAllUrendRedBall(61);
                        Utils.postEventRedBallChange(400);
                        DataBeanRedBallChangeInPage contentRedBallEvent = new DataBeanRedBallChangeInPage();
                        contentRedBallEvent.setType(1001);
                        EventBus.getDefault().postSticky(contentRedBallEvent);
                    }

                    MyRegionActivity_.intent(PolicyAdviceActivity.this).contentType(contentType).start();
                }
            });
        } else {
            iv_right1.setVisibility(View.GONE);
        }
    }

}
