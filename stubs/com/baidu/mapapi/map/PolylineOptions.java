// Stand-in for the Baidu map SDK's PolylineOptions (vendor SDK with native code, not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * width, color and dottedLine drop their values in this stub, while the Baidu SDK keeps them
     * for the line.
     */
    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Overlay();
    }
}
