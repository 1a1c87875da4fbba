/*
 * Takes the offset before the session id, passes them to OffsetParam in reverse order, and exposes
 * a public id.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionIdOffsetParam extends OffsetParam {
    public long id;

    public SessionIdOffsetParam(int offset, String sessionId) {
        super(sessionId, offset);
    }
}
