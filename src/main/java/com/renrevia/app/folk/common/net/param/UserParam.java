/*
 * Carries a session id with an offset and user id set through setters, both 0 until set.
 */
package com.renrevia.app.folk.common.net.param;

public class UserParam extends SessionParam {
    private int offset;
    private long userId;

    public UserParam(String sessionId) {
        super(sessionId);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
