/*
 * Pairs a phone number string with the session passed to SessionParam; the phone stays null until
 * setPhone is called.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class PhoneParam extends SessionParam {

    private String phone;

    public PhoneParam(String session) {
        super(session);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
