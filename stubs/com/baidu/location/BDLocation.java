// Stand-in for the Baidu location SDK's BDLocation (vendor SDK with native code, not served): one position fix.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BDLocation {

    /** A fix from the network, as every stand-in fix is. */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String coorType;
    private final String city;
    private final String cityCode;

    BDLocation(double latitude, double longitude, String coorType, String city, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
        this.city = city;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0f;
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Address getAddress() {
        return new Address(city);
    }

    /** No address database is at hand: the address line is the coordinates. */
    public String getAddrStr() {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }

    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }
}
