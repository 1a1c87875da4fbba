// Stand-in for the Baidu trace SDK's TraceLocation (vendor SDK with native code, not served): a real-time fix.
package com.baidu.trace.model;

public class TraceLocation {

    private final double latitude;
    private final double longitude;
    private final CoordType coordType;

    public TraceLocation(double latitude, double longitude, CoordType coordType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordType = coordType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public CoordType getCoordType() {
        return coordType;
    }
}
