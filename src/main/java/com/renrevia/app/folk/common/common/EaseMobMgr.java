/*
 * Defines callback hooks for login and logout progress, success and failure, plus static init and
 * login entry points that accept such a callback together with credentials or app identifiers.
 */
package com.renrevia.app.folk.common.common;

public class EaseMobMgr {

    public interface EaseMobCallback {
        void onLoginProgress(int progress, String status);
        void onLoginSuccess();
        void onLoginError(int error, String info);
        void onLogoutProgress(int progress, String state);
        void onLogoutSuccess();
        void onLogoutError(int error, String info);
    }

    public static void init(String appkey, String appid, EaseMobCallback callback) {
    }

    public static void login(String username, String password, EaseMobCallback callback) {
    }
}
