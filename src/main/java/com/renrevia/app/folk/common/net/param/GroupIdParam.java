/*
 * The session id and group id are fixed at construction. Keyword and offset are optional and stay
 * null and 0 until set.
 */
package com.renrevia.app.folk.common.net.param;

public class GroupIdParam extends SessionParam {
    private long groupId;
    private String keyword;
    private int offset;

    public GroupIdParam(String sessionId, long groupId) {
        super(sessionId);
        this.groupId = groupId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
