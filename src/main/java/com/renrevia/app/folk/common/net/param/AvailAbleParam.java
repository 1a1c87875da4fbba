/*
 * Pairs the session id with longitude and latitude strings and an int alarm type, all fixed at
 * construction.
 */
package com.renrevia.app.folk.common.net.param;

public class AvailAbleParam extends SessionParam {
    private String longitude;
    private String latitude;
    private int alarmType;

    public AvailAbleParam(String sessionId, String longitude, String latitude, int alarmType) {
        super(sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
        this.alarmType = alarmType;
    }
}
