/*
 * Carries only the session id that its constructor hands to SessionParam.
 */
package com.renrevia.app.folk.common.net.param;

public class PhonePublicParam extends SessionParam {

    public PhonePublicParam(String sessionId) {
        super(sessionId);
    }


}
