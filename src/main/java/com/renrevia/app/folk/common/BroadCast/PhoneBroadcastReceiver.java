/*
 * Declares a broadcast receiver whose static fields are shared by every instance; its onReceive
 * body is empty, so a delivered intent changes nothing.
 */
package com.renrevia.app.folk.common.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG ="message";
    private static boolean mIncomingFlag = true;
    private static String mIncomingNumber;//来电号码

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
