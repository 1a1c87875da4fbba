/*
 * Shows the privacy policy: agreeing saves consent and notifies a listener, and declining closes
 * every activity that ActivityCollector tracks.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.utils.PreferenceManager;
import com.renrevia.app.folk.common.utils.ActivityCollector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.simple.eventbus.EventBus;

/**
 * 隐私政策：同意后记下并通知登录页继续；不同意则退出应用
 */
@EActivity(R.layout.activity_sec_policy)
public class SecPolicyActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        setTitleText("隐私政策");
    }

    @Click({R.id.tv_agree, R.id.tv_disagree})
    void onClickView(View view) {
        if (view.getId() == R.id.tv_agree) {
            // Consent is saved before the event is posted, so a subscriber tagged agree_policy
            // already reads true from PreferenceManager; finish() then removes this screen.
            PreferenceManager.getInstance().setPolicyYN(true);
            EventBus.getDefault().post("", "agree_policy");
            finish();
        } else {
            ActivityCollector.finishAll();
        }
    }
}
