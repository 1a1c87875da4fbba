/*
 * Requests one page by number and size with a session id; both are stored as given, so zero or
 * negative values pass through.
 */
package com.renrevia.app.folk.common.net.param;

public class GpsDetailParam extends SessionParam {
    private int pageNo;
    private int pageSize;

    public GpsDetailParam(String sessionId, int pageNo, int pageSize) {
        super(sessionId);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
