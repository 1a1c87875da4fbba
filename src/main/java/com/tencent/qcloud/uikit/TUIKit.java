package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;

/**
 * 聊天组件入口：初始化IM SDK，并把连接、下线事件转给 BaseUIKitConfigs 中的 IMEventListener
 */
public class TUIKit {

    private static Context appContext;
    private static BaseUIKitConfigs baseConfigs;

    public static void init(Context context, int sdkAppID, BaseUIKitConfigs configs) {
        appContext = context;
        baseConfigs = configs;
        TIMManager.getInstance().init(context, new TIMSdkConfig(sdkAppID));
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                if (baseConfigs != null && baseConfigs.getIMEventListener() != null) {
                    baseConfigs.getIMEventListener().onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                if (baseConfigs != null && baseConfigs.getIMEventListener() != null) {
                    baseConfigs.getIMEventListener().onUserSigExpired();
                }
            }
        });
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                if (baseConfigs != null && baseConfigs.getIMEventListener() != null) {
                    baseConfigs.getIMEventListener().onConnected();
                }
            }

            @Override
            public void onDisconnected(int code, String desc) {
                if (baseConfigs != null && baseConfigs.getIMEventListener() != null) {
                    baseConfigs.getIMEventListener().onDisconnected(code, desc);
                }
            }

            @Override
            public void onWifiNeedAuth(String name) {
            }
        });
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BaseUIKitConfigs getBaseConfigs() {
        return baseConfigs;
    }

    /**
     * 退出登录时调用：清空上一个账号的会话列表
     */
    public static void unInit() {
        SessionManager.getInstance().destroySession();
    }
}
