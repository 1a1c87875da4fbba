/*
 * Carries text content and the receiveUserId it is addressed to, and the session id is supplied to
 * the constructor.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class FriendApplyParam extends SessionParam {
    private String content;
    private long receiveUserId;

    public FriendApplyParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }
}
