/*
 * Pairs a session id with a long user id, both fixed at construction.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionIdAndUserIdParam extends SessionParam {
    private long userId;

    public SessionIdAndUserIdParam(String sessionId, long userId) {
        super(sessionId);
        this.userId = userId;
    }
}
