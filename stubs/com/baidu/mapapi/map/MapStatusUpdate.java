// Stand-in for the Baidu map SDK's MapStatusUpdate (vendor SDK with native code, not served): a change of map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final MapStatus status;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(MapStatus status, LatLng target, float zoom, LatLngBounds bounds, int width, int height) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    /** The status after this update, from the current one and the map's size in pixels. */
    MapStatus apply(MapStatus current, int viewWidth, int viewHeight) {
        if (status != null) {
            return status;
        }
        if (bounds != null) {
            int w = width > 0 ? width : viewWidth;
            int h = height > 0 ? height : viewHeight;
            double dLat = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            double dLng = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            float fit = current.zoom;
            if (w > 0 && h > 0) {
                double scale = Math.min(w / dLng, h / dLat) * 360 / 256;
                fit = (float) Math.max(3, Math.min(21, Math.log(scale) / Math.log(2)));
            }
            return new MapStatus(bounds.getCenter(), fit, current.targetScreen);
        }
        return new MapStatus(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : zoom, current.targetScreen);
    }
}
