/*
 * Carries a session id, a group id and an int array of members, all set after construction.
 */
package com.renrevia.app.folk.common.net.param;

public class GroupMuteParam extends SessionParam {
    private long groupId;
    private int[] members;

    public GroupMuteParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Keeps the caller's array itself, so writes to it after this call change what this object
     * holds.
     */
    public void setMembers(int[] members) {
        this.members = members;
    }
}
