/*
 * Carries nothing beyond the session id held by SessionParam.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionIdParam extends SessionParam {
    public SessionIdParam(String sessionId) {
        super(sessionId);
    }
}
