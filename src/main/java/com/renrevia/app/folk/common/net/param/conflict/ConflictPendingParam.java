/*
 * Holds only a session id and a long offset, and both are fixed at construction because the class
 * has no setters.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ConflictPendingParam extends SessionParam {
    private long offset;

    public ConflictPendingParam(String sessionId, long offset) {
        super(sessionId);
        this.offset = offset;
    }
}
