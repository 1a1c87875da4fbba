/*
 * Pairs a session id with longitude and latitude strings, taken in that order and fixed at
 * construction.
 */
package com.renrevia.app.folk.common.net.param;

public class SignGpsParam extends SessionParam {
    private String longitude;
    private String latitude;

    public SignGpsParam(String sessionId, String longitude, String latitude) {
        super(sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
