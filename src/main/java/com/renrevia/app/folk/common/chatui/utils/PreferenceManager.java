/*
 * Process-wide singleton over one private SharedPreferences file holding three booleans. init can
 * take any Context, since only the application context is kept. getInstance falls back to
 * BesafeApplication.applicationContext, so that field must be non-null by the first call.
 */
package com.renrevia.app.folk.common.chatui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrevia.app.folk.common.BesafeApplication;

/**
 * 应用级的几个开关（不随退出登录清除）：是否已同意隐私政策、是否首次启动、是否首次登录。
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "saveInfo";
    private static final String KEY_POLICY = "policy_yn";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_FIRST_LOGIN = "first_login";

    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        // Holding the application context rather than an activity keeps the singleton from pinning
        // a screen in memory.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PreferenceManager(context);
        }
    }

    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            init(BesafeApplication.applicationContext);
        }
        return instance;
    }

    /**
     * 用户是否已同意隐私政策。
     */
    public boolean policyYN() {
        return preferences.getBoolean(KEY_POLICY, false);
    }

    /**
     * 记录用户同意（或不同意）隐私政策。
     */
    public void setPolicyYN(boolean agreed) {
        preferences.edit().putBoolean(KEY_POLICY, agreed).apply();
    }

    /**
     * 是否首次启动：只有第一次调用返回 true。
     */
    public boolean isFirstLaunch() {
        // apply writes to disk in the background but updates the in-memory copy at once, so a
        // second call in the same process already reads false.
        boolean first = preferences.getBoolean(KEY_FIRST_LAUNCH, true);
        if (first) {
            preferences.edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
        }
        return first;
    }

    public boolean isFirstLogin() {
        // Unlike isFirstLaunch, reading does not clear the flag; it stays true until
        // setFirstLogin(false) is called.
        return preferences.getBoolean(KEY_FIRST_LOGIN, true);
    }

    public void setFirstLogin(boolean first) {
        preferences.edit().putBoolean(KEY_FIRST_LOGIN, first).apply();
    }
}
