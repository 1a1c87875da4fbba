// Stand-in for the Baidu trace SDK's LatestLocation (vendor SDK with native code, not served).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;

public class LatestLocation {

    private final LatLng location;
    private final CoordType coordType;

    LatestLocation(LatLng location, CoordType coordType) {
        this.location = location;
        this.coordType = coordType;
    }

    public LatLng getLocation() {
        return location;
    }

    public CoordType getCoordType() {
        return coordType;
    }
}
