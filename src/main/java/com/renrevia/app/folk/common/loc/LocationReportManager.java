/*
 * Lazily created singleton that turns the application and session into an Intent for
 * LocReportService, starts or stops that service, and mirrors the state in
 * BesafeApplication.ServiceIsWork. The intent is built once, in init or on the first start, and
 * reused until unBindLongRunningService clears it. Because of that, setters called after the first
 * start take effect only after an unbind.
 */
package com.renrevia.app.folk.common.loc;

import android.content.Intent;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

/**
 * 登录后的定位上报：以当前会话启动 LocReportService，由它定时取位置并上报；退出登录时停止。
 */
public class LocationReportManager {

    private static LocationReportManager instance;

    private BesafeApplication application;
    private String sessionId;
    private LoginUserPrefs_ myPrefs;
    private Intent serviceIntent;

    /**
     * The method is synchronized, so concurrent first calls end up sharing one instance.
     */
    public static synchronized LocationReportManager getInstance() {
        if (instance == null) {
            instance = new LocationReportManager();
        }
        return instance;
    }

    public void setApplication(BesafeApplication application) {
        this.application = application;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMyPrefs(LoginUserPrefs_ myPrefs) {
        this.myPrefs = myPrefs;
    }

    /**
     * 准备启动上报服务的 Intent（携带会话）。
     */
    public void init() {
        if (application == null) {
            application = BesafeApplication.getInstance();
        }
        // A sessionId set directly takes precedence; prefs are read only when none was set and
        // prefs were given.
        if (sessionId == null && myPrefs != null) {
            sessionId = myPrefs.sessionId().get();
        }
        serviceIntent = new Intent(application, LocReportService.class);
        serviceIntent.putExtra("sessionId", sessionId);
    }

    public void start() {
        if (serviceIntent == null) {
            init();
        }
        // start relies on init having filled application, either from the setter or from
        // BesafeApplication.getInstance.
        application.startService(serviceIntent);
        BesafeApplication.ServiceIsWork = true;
    }

    public void stop() {
        // stop also works if init never ran, by falling back to the application instance.
        BesafeApplication app = application != null ? application : BesafeApplication.getInstance();
        app.stopService(new Intent(app, LocReportService.class));
        BesafeApplication.ServiceIsWork = false;
    }

    /**
     * 开启常驻的定位上报（上报间隔见 BesafeApplication.updateLocationTime）。
     */
    public void bindLongRunningService() {
        start();
    }

    /**
     * 退出登录或不再需要上报：停止上报服务并清除会话。
     */
    public void unBindLongRunningService() {
        stop();
        // Clearing both makes the next start rebuild the intent and read the session again.
        sessionId = null;
        serviceIntent = null;
    }
}
