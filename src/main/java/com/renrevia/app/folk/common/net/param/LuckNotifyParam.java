/*
 * Pairs a session id with an int record id fixed at construction.
 */
package com.renrevia.app.folk.common.net.param;

public class LuckNotifyParam extends SessionParam {
    private int recordId;

    public LuckNotifyParam(String sessionId, int recordId) {
        super(sessionId);
        this.recordId = recordId;
    }
}
