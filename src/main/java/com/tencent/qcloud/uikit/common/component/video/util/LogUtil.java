/*
 * Error-level logging through Log.e, under the fixed tag TUIKit or under a tag the caller gives.
 */
package com.tencent.qcloud.uikit.common.component.video.util;

import android.util.Log;

public class LogUtil {

    private static final String DEFAULT_TAG = "TUIKit";

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
