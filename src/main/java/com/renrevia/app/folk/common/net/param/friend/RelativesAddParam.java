/*
 * Carries a targetName and targetPhone with the session id. All three are fixed in the
 * constructor, and no setters exist to change them afterwards.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class RelativesAddParam extends SessionParam {
    private String targetName;
    private String targetPhone;

    public RelativesAddParam(String sessionId, String targetName, String targetPhone) {
        super(sessionId);
        this.targetName = targetName;
        this.targetPhone = targetPhone;
    }
}
