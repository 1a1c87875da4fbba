/*
 * All three values start at 0, and CommonUtil.isZeroPoint treats that starting pair as no
 * position.
 */
package com.renrevia.app.folk.common.track.model;

/**
 * 最近一次轨迹定位的位置与时间（全应用共用）。
 */
public class CurrentLocation {
    public static long locTime = 0;
    public static double latitude = 0;
    public static double longitude = 0;
}
