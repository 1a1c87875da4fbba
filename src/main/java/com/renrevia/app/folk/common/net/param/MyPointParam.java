/*
 * Pairs a session id with an offset held as a long, unlike the int offsets used elsewhere in this
 * package.
 */
package com.renrevia.app.folk.common.net.param;

public class MyPointParam extends SessionParam {
    private long offset;

    public MyPointParam(String sessionId, long offset) {
        super(sessionId);
        this.offset = offset;
    }
}
