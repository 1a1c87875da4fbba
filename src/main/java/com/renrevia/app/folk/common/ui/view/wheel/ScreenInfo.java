/*
 * Reads the default display's height in pixels once, when constructed from an activity, and
 * returns that stored value afterward. Later changes to the display are not reflected.
 */
package com.renrevia.app.folk.common.ui.view.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）。
 */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
