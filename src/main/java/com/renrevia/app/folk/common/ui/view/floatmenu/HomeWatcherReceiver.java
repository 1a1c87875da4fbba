/*
 * Logs the reason extra of each close-system-dialogs broadcast this receiver gets. It keeps no
 * state and returns nothing to the sender.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrevia.app.folk.common.utils.LogUtils;

/**
 * 悬浮求助球服务监听 Home 键与最近任务键（系统关闭弹窗的广播），记录用户离开应用的方式。
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled, so any other broadcast delivered here is ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            LogUtils.i("HomeWatcherReceiver", "reason=" + intent.getStringExtra("reason"));
        }
    }
}
