/*
 * Caches screen size, screen-width fractions, OS release, device model and display density in
 * static fields the first time loadData gets an Activity. getMatch then scales a design
 * measurement by the ratio of the real screen width to the pixel width of 375 dp. loadData must
 * run before getMatch or any field is read, because until then the fields hold their -1, empty or
 * 375 defaults.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

//获取设备相关信息
public class DeviceInfoUtils {

    public static int SCREEN_WIDTH = -1;
    public static int SCREEN_HEIGHT = -1;
    public static String SYSTEM_VERSION = "";
    public static String DEVICE_MODEL = "";
    public static double DEVICE_DENSITY;
    public static int SCREEN_WIDTH_ONE_THIRD = -1;
    public static int SCREEN_WIDTH_ONE_FIFTH = -1;
    public static int SCREEN_WIDTH_ONE_SECOND = -1;
    public static int BASE_SCREEN_WIDTH = 375;

    public static void loadData(Activity activity) {
        // -1 marks the fields as not yet loaded, so later calls return at once and keep the first
        // values.
        if (SCREEN_WIDTH != -1) {
            return;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        SCREEN_WIDTH = defaultDisplay.getWidth();
        SCREEN_HEIGHT = defaultDisplay.getHeight();
        SCREEN_WIDTH_ONE_THIRD = SCREEN_WIDTH / 3;
        SCREEN_WIDTH_ONE_SECOND = SCREEN_WIDTH / 2;
        SCREEN_WIDTH_ONE_FIFTH = SCREEN_WIDTH / 5;
        SYSTEM_VERSION = android.os.Build.VERSION.RELEASE;
        DEVICE_MODEL = Build.MODEL;
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);
        DEVICE_DENSITY = dm.density;
        BASE_SCREEN_WIDTH = UiUtils.dip2px(activity, 375.0F);
    }

    public static float getMatch(float number) {
        // Example: with SCREEN_WIDTH 1080 and BASE_SCREEN_WIDTH 720, getMatch(10) gives
        // 10*1080/720 = 15.
        return number * SCREEN_WIDTH / BASE_SCREEN_WIDTH;
    }
}
