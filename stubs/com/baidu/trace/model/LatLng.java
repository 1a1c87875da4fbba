// Stand-in for the Baidu trace SDK's LatLng (vendor SDK with native code, not served): a coordinate pair.
package com.baidu.trace.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
