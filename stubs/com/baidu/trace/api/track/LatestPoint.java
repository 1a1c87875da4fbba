// Stand-in for the Baidu trace SDK's LatestPoint (vendor SDK with native code, not served): an entity's last point.
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class LatestPoint {

    private final LatLng location;
    private final long locTime;

    public LatestPoint(LatLng location, long locTime) {
        this.location = location;
        this.locTime = locTime;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }
}
