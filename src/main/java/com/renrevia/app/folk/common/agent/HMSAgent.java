/*
 * Offers init, connect and Push.getToken entry points. init always returns true. connect and
 * getToken, when given a handler, call it at once on the calling thread with
 * RESULT_HMS_UNAVAILABLE; a null handler is ignored.
 */
package com.renrevia.app.folk.common.agent;

import android.app.Activity;
import android.app.Application;

import com.renrevia.app.folk.common.agent.common.handler.ConnectHandler;
import com.renrevia.app.folk.common.agent.push.handler.GetTokenHandler;

/**
 * 华为移动服务（HMS）推送的接入。此构建不含华为 HMS SDK：初始化总是成功，连接与申请 token 回调
 * "服务不可用"，不会收到华为推送 token。
 */
public class HMSAgent {

    /** 手机上没有可用的华为移动服务。 */
    public static final int RESULT_HMS_UNAVAILABLE = -1005;

    /**
     * The application argument is not read; the result is always true.
     */
    public static boolean init(Application application) {
        return true;
    }

    /**
     * Answers synchronously, so the handler runs before connect returns.
     */
    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(RESULT_HMS_UNAVAILABLE);
        }
    }

    public static final class Push {

        /**
         * Reports RESULT_HMS_UNAVAILABLE synchronously; no token is requested here.
         */
        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_HMS_UNAVAILABLE);
            }
        }
    }
}
