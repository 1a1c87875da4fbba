/*
 * Pairs a session id with a third-party string, both fixed by the constructor.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionAndThirdPartyParam extends SessionParam {
    private String thirdParty;

    public SessionAndThirdPartyParam(String sessionId, String thirdParty) {
        super(sessionId);
        this.thirdParty = thirdParty;
    }
}
