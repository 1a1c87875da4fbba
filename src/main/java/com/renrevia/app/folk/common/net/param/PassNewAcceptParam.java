/*
 * Carries a session id with the old and new password strings, fixed at construction with no
 * setters.
 */
package com.renrevia.app.folk.common.net.param;

public class PassNewAcceptParam extends SessionParam {
    private String oldPassword;
    private String newPassword;

    public PassNewAcceptParam(String sessionId, String oldPassword, String newPassword) {
        super(sessionId);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
