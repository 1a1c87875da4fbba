/*
 * Pairs the session id with a type string, set once.
 */
package com.renrevia.app.folk.common.net.param;

public class BonusPointAddParam extends SessionParam {
    private String type;

    public BonusPointAddParam(String sessionId, String type) {
        super(sessionId);
        this.type = type;
    }
}
