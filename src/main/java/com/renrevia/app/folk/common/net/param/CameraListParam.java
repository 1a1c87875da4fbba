/*
 * Built from a session id and a longitude/latitude pair; cityId, offset and keyword are optional
 * and are set afterwards through setters.
 */
package com.renrevia.app.folk.common.net.param;

public class CameraListParam extends SessionParam {
    private String longitude;
    private String latitude;
    /**
     * This is a primitive int, so a city that is never set reads as 0, not null. The same holds
     * for offset.
     */
    private int cityId;
    private int offset;
    private String keyword;

    public CameraListParam(String sessionId, String longitude, String latitude) {
        super(sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
