/*
 * Handles a server reply that the session has expired. It clears the stored login, shows a toast,
 * and sends the user to the login screen.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;

import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

public class ResultUtils {

    /**
     * 服务端返回未登录（会话失效）：清除登录信息，回到登录页。
     */
    public static void handleNotLogin(Activity activity, LoginUserPrefs_ myPrefs) {
        // With no activity nothing at all happens, and the stored login is kept too.
        if (activity == null) {
            return;
        }
        if (myPrefs != null) {
            myPrefs.clear();
        }
        MyToastUtils.showToast("登录已失效，请重新登录");
        ActivityCollector.goLogin(activity);
    }
}
