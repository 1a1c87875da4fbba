/*
 * Carries a session id, a moment id and an offset; the latter two are set after construction and
 * default to 0.
 */
package com.renrevia.app.folk.common.net.param;

public class MomentFavorListParam extends SessionParam {
    private long momentId;
    private int offset;

    public MomentFavorListParam(String sessionId) {
        super(sessionId);
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
