/*
 * Forwards the check to NetUtils.hasNetwork and returns its answer unchanged.
 */
package com.renrevia.app.folk.common.track.utils;

import android.content.Context;

import com.renrevia.app.folk.common.utils.NetUtils;

/**
 * 网络状态。
 */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.hasNetwork(context);
    }
}
