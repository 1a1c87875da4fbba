/*
 * Holds a target category, a third-party string and a unique message id alongside the session
 * passed to SessionParam. All three are supplied at construction and can be replaced through
 * setters.
 */
package com.renrevia.app.folk.common.net.param.interact;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class RevokeParam extends SessionParam {
    private String targetCategory;
    private String thirdParty;
    private String uniqueMsgId;

    public RevokeParam(String session, String targetCategory, String thirdParty, String uniqueMsgId) {
        super(session);
        this.targetCategory = targetCategory;
        this.thirdParty = thirdParty;
        this.uniqueMsgId = uniqueMsgId;
    }

    /**
     * The target accessors read and write the targetCategory field, so a bean property named
     * target maps onto it.
     */
    public String getTarget() {
        return targetCategory;
    }

    public void setTarget(String targetCategory) {
        this.targetCategory = targetCategory;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getUniqueMsgId() {
        return uniqueMsgId;
    }

    public void setUniqueMsgId(String uniqueMsgId) {
        this.uniqueMsgId = uniqueMsgId;
    }
}
