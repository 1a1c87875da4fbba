/*
 * Carries a session id and a cell phone number; the phone is set after construction through its
 * setter and stays null until then.
 */
package com.renrevia.app.folk.common.net.param;

public class ContactInviteParam extends SessionParam {
    private String cellPhone;

    public ContactInviteParam(String sessionId) {
        super(sessionId);
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }
}
