/*
 * Pairs a groupId with an ownerId, both longs that read as 0 until set, under the session id from
 * the constructor.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class GroupTransferParam extends SessionParam {
    private long groupId;
    private long ownerId;

    public GroupTransferParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
}
