/*
 * Carries phone, password and verify code with no session id, as it does not extend SessionParam.
 */
package com.renrevia.app.folk.common.net.param;

public class PasswordAcceptParam {
    private String phone;
    private String password;
    private String verifyCode;

    public PasswordAcceptParam(String phone, String password, String verifyCode) {
        this.phone = phone;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
