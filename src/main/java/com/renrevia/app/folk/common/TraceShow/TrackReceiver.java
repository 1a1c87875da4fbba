/*
 * Handles screen and GPS broadcasts for a wake lock passed in from outside. Screen-off acquires
 * the lock, and screen-on or unlock releases it. GPS status broadcasts are only logged.
 */
package com.renrevia.app.folk.common.TraceShow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.renrevia.app.folk.common.utils.LogUtils;

/**
 * 轨迹采集期间的电源与 GPS 状态：熄屏时持有唤醒锁，让 CPU 继续采集上传轨迹；亮屏或解锁后释放。
 */
public class TrackReceiver extends BroadcastReceiver {

    private final PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The lock is acquired only when it is not already held and released only when it is
            // held. Repeated broadcasts therefore do not stack acquires or release an unheld lock,
            // which would throw. A null lock turns both branches into no-ops.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
            // statusCode is logged as 0 when the broadcast carries no such extra.
            LogUtils.i("TrackReceiver", "GPS状态：" + intent.getIntExtra("statusCode", 0) + " " + intent.getStringExtra("statusMessage"));
        }
    }
}
