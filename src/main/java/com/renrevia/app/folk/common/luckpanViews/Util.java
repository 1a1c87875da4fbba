/*
 * Passes the dp-to-pixel conversion straight to DensityUtil.dip2px with the same arguments.
 */
package com.renrevia.app.folk.common.luckpanViews;

import android.content.Context;

import com.renrevia.app.folk.common.utils.DensityUtil;

/**
 * 转盘界面的尺寸换算。
 */
public class Util {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
