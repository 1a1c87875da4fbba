/*
 * Carries a single long id with the session id, and the id reads as 0 until setId is called.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class GroupApplyDelParam extends SessionParam {
    private long id;

    public GroupApplyDelParam(String sessionId) {
        super(sessionId);
    }

    public void setId(long id) {
        this.id = id;
    }
}
