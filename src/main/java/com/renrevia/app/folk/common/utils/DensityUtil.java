/*
 * Converts between dp and pixels, adding 0.5 before truncating so the result rounds. The versions
 * without a Context use the system display metrics. For example, 10dp at density 2.75 gives 27.5 +
 * 0.5, which is 28 px.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
