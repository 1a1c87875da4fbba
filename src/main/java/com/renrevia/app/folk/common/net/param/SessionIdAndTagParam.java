/*
 * Adds a long tag id to the session id and offset passed to OffsetParam.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionIdAndTagParam extends OffsetParam {
    private long tagId;

    public SessionIdAndTagParam(String sessionId, long tagId, int offset) {
        super(sessionId, offset);
        this.tagId = tagId;
    }
}
