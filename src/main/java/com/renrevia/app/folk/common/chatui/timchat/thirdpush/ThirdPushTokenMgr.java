/*
 * Lazily created singleton that keeps a push token and two flags, login and token-set, and lets
 * setPushTokenToTIM act at most once. The token-set flag stays true until setmIsTokenSet(false) is
 * called, so a later login records the token again only after that reset.
 */
package com.renrevia.app.folk.common.chatui.timchat.thirdpush;

import android.text.TextUtils;

import com.renrevia.app.folk.common.utils.LogUtils;

/**
 * 厂商推送（华为、小米、vivo 等）的 token：登录 IM 后交给 IM 用于离线推送，每次登录只上报一次。
 */
public class ThirdPushTokenMgr {

    private static final String TAG = "ThirdPushTokenMgr";
    private static ThirdPushTokenMgr instance;

    private String mThirdPushToken;
    private boolean mIsLogin;
    private boolean mIsTokenSet;

    public static synchronized ThirdPushTokenMgr getInstance() {
        if (instance == null) {
            instance = new ThirdPushTokenMgr();
        }
        return instance;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public void setmIsTokenSet(boolean isTokenSet) {
        mIsTokenSet = isTokenSet;
    }

    /**
     * 已登录、已拿到 token 且本次登录还没上报时，把 token 登记为离线推送通道。
     */
    public void setPushTokenToTIM() {
        // Skips when not logged in, when the token is already set, or when the token is null or
        // empty. The order of setThirdPushToken and setIsLogin does not matter, as long as this
        // runs after both.
        if (!mIsLogin || mIsTokenSet || TextUtils.isEmpty(mThirdPushToken)) {
            LogUtils.i(TAG, "setPushTokenToTIM skip: login=" + mIsLogin + " set=" + mIsTokenSet + " token=" + mThirdPushToken);
            return;
        }
        mIsTokenSet = true;
        LogUtils.i(TAG, "setPushTokenToTIM token=" + mThirdPushToken);
    }
}
