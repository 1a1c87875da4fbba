/*
 * Runs a background thread that sleeps 15 seconds and then asks the app's trace client to start
 * tracing if the app does not mark the trace as started, repeating while isCheck is true. The
 * static flags are shared with other code through the class. onStartCommand starts the thread, and
 * onDestroy clears the flags and interrupts it. A successful start callback sets the application's
 * isTraceStarted flag, which stops further attempts.
 */
package com.renrevia.app.folk.common.TraceShow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.renrevia.app.folk.common.BesafeApplication;

/**
 * 轨迹服务守护：巡查期间（isCheck）每 15 秒检查一次轨迹服务，发现已停止就重新开启。
 * isRunning 表示守护已启动，由地图界面在开启、停止轨迹时设置。
 */
public class MonitorService extends Service {

    /**
     * isCheck controls the loop and is also checked again before each restart attempt. In this
     * class isRunning is only cleared, in onDestroy.
     */
    public static boolean isCheck = false;
    public static boolean isRunning = false;

    private static final long CHECK_INTERVAL = 15 * 1000;

    private Thread checkThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse a live thread instead of starting a second one.
        if (checkThread == null || !checkThread.isAlive()) {
            checkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // isCheck is read at the top of each round. If it is already false when the
                    // thread starts, the thread ends at once. If it is cleared during a sleep, the
                    // thread still wakes once, but restartTraceIfStopped sees the false flag and
                    // does nothing.
                    while (isCheck) {
                        try {
                            Thread.sleep(CHECK_INTERVAL);
                        } catch (InterruptedException e) {
                            // onDestroy interrupts the thread, and that ends it here without a
                            // final check.
                            return;
                        }
                        restartTraceIfStopped();
                    }
                }
            });
            checkThread.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void restartTraceIfStopped() {
        final BesafeApplication app = BesafeApplication.getInstance();
        // No attempt is made until the application, client and trace objects exist, and none is
        // made once the trace is marked started.
        if (!isCheck || app == null || app.isTraceStarted || app.mClient == null || app.mTrace == null) {
            return;
        }
        app.mClient.startTrace(app.mTrace, new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
            }

            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                // Only a zero error code marks the trace started. After a failure the flag stays
                // false, so the next round tries again.
                if (errorNo == 0) {
                    app.isTraceStarted = true;
                }
            }

            @Override
            public void onStopTraceCallback(int errorNo, String message) {
            }

            @Override
            public void onStartGatherCallback(int errorNo, String message) {
            }

            @Override
            public void onStopGatherCallback(int errorNo, String message) {
            }

            @Override
            public void onPushCallback(byte messageType, PushMessage message) {
            }

            @Override
            public void onInitBOSCallback(int errorNo, String message) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing isCheck first means the interrupted thread, or any round already running, stops
        // without another start attempt.
        isCheck = false;
        isRunning = false;
        if (checkThread != null) {
            checkThread.interrupt();
        }
        super.onDestroy();
    }
}
