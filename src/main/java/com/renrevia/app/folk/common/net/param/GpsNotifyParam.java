/*
 * Collects city, city code and coordinates as strings, plus its own sessionId field because it
 * does not extend SessionParam. It is built empty and filled by setters, so any field left unset
 * stays null.
 */
package com.renrevia.app.folk.common.net.param;

public class GpsNotifyParam {
    private String city;
    private String cityCode;
    private String latitude;
    private String longitude;
    private String sessionId;

    public GpsNotifyParam() {
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
