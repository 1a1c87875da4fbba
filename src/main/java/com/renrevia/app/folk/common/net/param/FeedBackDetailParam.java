/*
 * Pairs a session id with a boxed Long id, which may be null because it is never unboxed here.
 */
package com.renrevia.app.folk.common.net.param;

public class FeedBackDetailParam extends SessionParam {
    private Long id;

    public FeedBackDetailParam(String sessionId, Long id) {
        super(sessionId);
        this.id = id;
    }
}
