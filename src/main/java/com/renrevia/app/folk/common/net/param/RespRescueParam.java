/*
 * Pairs a session id with a boxed Long id, fixed at construction.
 */
package com.renrevia.app.folk.common.net.param;

public class RespRescueParam extends SessionParam {
    private Long id;

    public RespRescueParam(String sessionId, Long id) {
        super(sessionId);
        this.id = id;
    }
}
