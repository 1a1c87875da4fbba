/*
 * Pairs a session id with a long group id, both fixed at construction.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionAndGroupIdParam extends SessionParam {
    private long groupId;

    public SessionAndGroupIdParam(String sessionId, long groupId) {
        super(sessionId);
        this.groupId = groupId;
    }
}
