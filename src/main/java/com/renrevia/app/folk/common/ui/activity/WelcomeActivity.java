/*
 * On launch, opens the main screen when a session id is saved, otherwise the login screen, then
 * closes itself.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

/**
 * 启动页：已保存登录会话时进入首页，否则进入登录页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate 读取 myPrefs，须先建好
        myPrefs = new LoginUserPrefs_(this);
        super.onCreate(savedInstanceState);
        // A missing or empty session id counts as logged out.
        if (!TextUtils.isEmpty(myPrefs.sessionId().get())) {
            MyMainActivity_.intent(this).start();
        } else {
            LoginExActivity_.intent(this).start();
        }
        // Finishing removes this screen, so pressing back from the next screen does not return
        // here.
        finish();
    }
}
