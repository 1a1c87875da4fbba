/*
 * Holds only a phone number and does not extend SessionParam, so it carries no session id.
 */
package com.renrevia.app.folk.common.net.param;

public class GetCodeParam {
    private String phone;

    public GetCodeParam(String phone) {
        this.phone = phone;
    }
}
