/*
 * A process-wide singleton that keeps the current session id and ties login state to the floating
 * help button. sessionId stores the id and notifies the user listener. startMonkServer starts
 * FloatMonkService with that id and shows the registered callback. logout clears the id, calls
 * onLogout and hides the button. Showing and hiding only take effect once registerCallLittleMonk
 * has supplied a callback.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.content.Context;
import android.content.Intent;

/**
 * 悬浮求助球的开关：startMonkServer 以当前会话启动悬浮球服务，hide 隐藏，退出登录时通知服务清除会话并隐藏。
 */
public class FloatActionController {

    public interface OnUserListener {
        void onLogin(String sessionId);

        void onLogout();
    }

    private static FloatActionController instance;

    private FloatCallBack mCallLittleMonk;
    private OnUserListener mOnUserListener;
    private String mSessionId;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized FloatActionController getInstance() {
        if (instance == null) {
            instance = new FloatActionController();
        }
        return instance;
    }

    public FloatActionController sessionId(String sessionId) {
        mSessionId = sessionId;
        if (mOnUserListener != null) {
            mOnUserListener.onLogin(sessionId);
        }
        return this;
    }

    /**
     * 启动（或重新显示）悬浮球。
     */
    public void startMonkServer(Context context) {
        Intent intent = new Intent(context, FloatMonkService.class);
        // Passes whatever id is stored, which is null before sessionId is called and after logout.
        intent.putExtra("sessionId", mSessionId);
        context.startService(intent);
        // The service is started on every call, and if a callback is registered it is also asked
        // to show.
        if (mCallLittleMonk != null) {
            mCallLittleMonk.show();
        }
    }

    public void registerCallLittleMonk(FloatCallBack callLittleMonk) {
        mCallLittleMonk = callLittleMonk;
    }

    public void setOnUserListener(OnUserListener listener) {
        mOnUserListener = listener;
    }

    public void hide() {
        if (mCallLittleMonk != null) {
            mCallLittleMonk.hide();
        }
    }

    public boolean isShow() {
        return mCallLittleMonk != null && mCallLittleMonk.isShow();
    }

    /**
     * 退出登录：清除会话并隐藏悬浮球。
     */
    public void logout() {
        // The id is cleared before the listener runs, so a later startMonkServer passes no
        // session.
        mSessionId = null;
        if (mOnUserListener != null) {
            mOnUserListener.onLogout();
        }
        hide();
    }
}
