/*
 * Immutable latitude and longitude pair; no range check is done on either value.
 */
package com.renrevia.app.folk.common.utils;

/**
 * 一个经纬度坐标。
 */
public class Point {

    private final double lat;
    private final double lng;

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
