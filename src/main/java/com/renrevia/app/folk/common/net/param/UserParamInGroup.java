/*
 * Carries a session id with a group id and user id, both set after construction and 0 until then.
 */
package com.renrevia.app.folk.common.net.param;

public class UserParamInGroup extends SessionParam {
    private long groupId;
    private long userId;

    public UserParamInGroup(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
