/*
 * Passes the session id and offset straight to TsOffsetParam and adds nothing else.
 */
package com.renrevia.app.folk.common.net.param;

public class OffsetParam extends TsOffsetParam {
    public OffsetParam(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
