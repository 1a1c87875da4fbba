/*
 * Pairs a session id with a boxed Long clue id, which may be null.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionAndClueIdParam extends SessionParam {
    private Long clueId;

    public SessionAndClueIdParam(String sessionId, Long clueId) {
        super(sessionId);
        this.clueId = clueId;
    }
}
