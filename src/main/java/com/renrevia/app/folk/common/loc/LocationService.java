/*
 * Wraps one Baidu LocationClient that gets the cached default options at construction; listeners
 * register on that shared client. start and stop check isStarted under a lock, so repeated calls
 * do nothing.
 */
package com.renrevia.app.folk.common.loc;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 全应用共用的百度定位：一个 LocationClient，多处注册各自的监听；默认打开 GPS、百度经纬度坐标、需要地址。
 */
public class LocationService {

    private final Object objLock = new Object();
    private final LocationClient client;
    /**
     * Built on first use and cached; getOption returns this same instance rather than a fresh
     * default.
     */
    private LocationClientOption mOption;

    public LocationService(Context context) {
        synchronized (objLock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            // A null listener is rejected with false instead of being passed to the client.
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setOpenGps(true);
            mOption.setCoorType("bd09ll");
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    /**
     * 当前使用的定位参数。
     */
    public LocationClientOption getOption() {
        return getDefaultLocationClientOption();
    }

    public void start() {
        synchronized (objLock) {
            // Checking isStarted inside the lock keeps the check and the start from interleaving
            // with stop.
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    public boolean requestLocation() {
        // Returns true only for a result code of 0; any other code gives false.
        return client.requestLocation() == 0;
    }
}
