/*
 * Carries type, category and coordinates with a session id.
 */
package com.renrevia.app.folk.common.net.param;

public class RescuParam extends SessionParam {
    private int type;
    private int category;
    private String longitude;
    private String latitude;

    /**
     * Takes type and category before the session id, unlike most constructors in this package, so
     * argument order must be watched at call sites.
     */
    public RescuParam(int type, int category, String sessionId, String longitude, String latitude) {
        super(sessionId);
        this.type = type;
        this.category = category;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
