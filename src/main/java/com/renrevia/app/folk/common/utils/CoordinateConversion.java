/*
 * Removes Baidu's offset by shifting the point, then correcting its radius and angle. The returned
 * Point gets z·sin(theta) as latitude first and z·cos(theta) as longitude second.
 */
package com.renrevia.app.folk.common.utils;

/**
 * 坐标系转换。
 */
public class CoordinateConversion {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 百度坐标（BD-09）转为高德、腾讯使用的国测局坐标（GCJ-02）。
     */
    public static Point bd_google_encrypt(double bdLat, double bdLng) {
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new Point(z * Math.sin(theta), z * Math.cos(theta));
    }
}
