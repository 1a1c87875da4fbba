/*
 * Bundles the session id given to the constructor with free-text brief, field, identityNumber and
 * name values and a list of integer type codes. Each value is filled through its setter, and any
 * String or list that is never set stays null.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class CapableApplyParam extends SessionParam {
    private String brief;
    private String field;
    private String identityNumber;
    private String name;
    /**
     * types keeps the caller's list reference, so later changes to that list show up here.
     */
    private List<Integer> types;

    public CapableApplyParam(String sessionId) {
        super(sessionId);
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }
}
