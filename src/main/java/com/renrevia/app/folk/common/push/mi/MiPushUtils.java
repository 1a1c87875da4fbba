package com.renrevia.app.folk.common.push.mi;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushUtils {

    public static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void init(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }

    public static void unregisterPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    public static void unregister(Context context) {
        MiPushClient.unregisterPush(context);
    }

    public static void pausePush(Context context) {
        MiPushClient.pausePush(context.getApplicationContext(), null);
    }

    public static void resumePush(Context context) {
        MiPushClient.resumePush(context.getApplicationContext(), null);
    }

    /**
     * 设置alias
     */
    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.setAlias(context, alias, category);
    }

    /**
     * 取消之前设置的alias
     */
    public static void unsetAlias(Context context, String alias, String category) {
        MiPushClient.unsetAlias(context, alias, category);
    }
}
