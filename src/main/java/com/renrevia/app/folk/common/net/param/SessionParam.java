/*
 * Base class that holds the session id. Subclasses pass it in through super, and setSessionId can
 * replace it later; it has no getter.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionParam {
    private String sessionId;

    public SessionParam(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
