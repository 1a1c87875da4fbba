// Stand-in for the Baidu map SDK's Projection (vendor SDK with native code, not served): a flat projection around the
// map's target, 256 pixels for the whole world at zoom 0.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, status.zoom) / 360;
    }

    private Point origin() {
        return status.targetScreen != null ? status.targetScreen : new Point(width / 2, height / 2);
    }

    public Point toScreenLocation(LatLng latLng) {
        Point o = origin();
        double s = pixelsPerDegree();
        return new Point((int) Math.round(o.x + (latLng.longitude - status.target.longitude) * s),
                (int) Math.round(o.y - (latLng.latitude - status.target.latitude) * s));
    }

    public LatLng fromScreenLocation(Point point) {
        Point o = origin();
        double s = pixelsPerDegree();
        return new LatLng(status.target.latitude - (point.y - o.y) / s,
                status.target.longitude + (point.x - o.x) / s);
    }
}
