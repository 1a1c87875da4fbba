/*
 * Pairs a session id with a boxed Long id that may be null.
 */
package com.renrevia.app.folk.common.net.param;

public class RescueInfoParam extends SessionParam {
    private Long id;

    public RescueInfoParam(String sessionId, Long id) {
        super(sessionId);
        this.id = id;
    }
}
