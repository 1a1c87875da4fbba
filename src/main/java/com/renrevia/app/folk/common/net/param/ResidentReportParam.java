/*
 * Pairs a session id with a primitive long id fixed at construction.
 */
package com.renrevia.app.folk.common.net.param;

public class ResidentReportParam extends SessionParam {
    private long id;

    public ResidentReportParam(String sessionId, long id) {
        super(sessionId);
        this.id = id;
    }
}
