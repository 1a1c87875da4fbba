/*
 * Returns the display height in pixels from the context's resource display metrics, reading it
 * anew on every call.
 */
package com.renrevia.app.folk.common.civil.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
