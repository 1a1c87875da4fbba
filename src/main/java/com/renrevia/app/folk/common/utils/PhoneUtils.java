/*
 * Opens the dialer with a number by passing it straight to CommonUtil.dial.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;

public class PhoneUtils {

    /**
     * 打开拨号界面并填入号码。
     */
    public static void dial(Context context, String phone) {
        CommonUtil.dial(context, phone);
    }
}
