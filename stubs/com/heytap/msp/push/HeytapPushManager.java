// Stand-in for the HeyTap (OPPO) push SDK's HeytapPushManager (vendor SDK, not served): registering succeeds and hands
// back a plain token, on the main thread.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret,
                                final ICallBackResultService callback) {
        final String registerId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, registerId);
            }
        });
    }

    public static void requestNotificationPermission() {
    }
}
