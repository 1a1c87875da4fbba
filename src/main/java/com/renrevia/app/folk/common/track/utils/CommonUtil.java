/*
 * Provides two static helpers. One finds the current process's name by matching its pid against
 * the running processes, and the other tests whether a coordinate pair means no position.
 */
package com.renrevia.app.folk.common.track.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 轨迹相关的通用方法。
 */
public class CommonUtil {

    /**
     * 当前进程名（鹰眼轨迹服务运行在 "com.baidu.track:remote" 进程）。
     */
    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the activity manager or its process list is unavailable, or when no
        // entry has this pid, so callers must handle null.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 经纬度都（近似）为 0，即没有有效位置。
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        // Both values must be within 1e-6 of zero. For example (0.0000005, 0) gives true, while
        // (0.00001, 0) gives false.
        return Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6;
    }
}
