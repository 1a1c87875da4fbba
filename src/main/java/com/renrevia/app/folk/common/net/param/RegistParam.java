/*
 * Carries phone, password, verify code, name and a long city id, all fixed in the constructor. It
 * has no session id since it does not extend SessionParam.
 */
package com.renrevia.app.folk.common.net.param;

public class RegistParam {
    private String phone;
    private String password;
    private String verifyCode;
    private String name;
    private long cityId;

    public RegistParam(String phone, String password, String verifyCode, String name, long cityId) {
        this.phone = phone;
        this.password = password;
        this.verifyCode = verifyCode;
        this.name = name;
        this.cityId = cityId;
    }
}
