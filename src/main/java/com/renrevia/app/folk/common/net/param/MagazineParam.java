/*
 * Adds nothing of its own and passes the session id and offset straight to the OffsetParam
 * constructor.
 */
package com.renrevia.app.folk.common.net.param;

public class MagazineParam extends OffsetParam {
    public MagazineParam(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
