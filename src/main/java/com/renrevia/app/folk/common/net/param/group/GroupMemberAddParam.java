/*
 * Names one groupId and a list of userIds under the caller's session.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class GroupMemberAddParam extends SessionParam {
    private long groupId;
    /**
     * userIds keeps the caller's list reference and stays null unless setUserIds is called.
     */
    private List<Long> userIds;

    public GroupMemberAddParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
