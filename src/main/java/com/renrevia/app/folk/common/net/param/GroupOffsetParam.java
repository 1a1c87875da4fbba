/*
 * Holds a session id, plus a group id, keyword and offset set through setters. The storeId and ts
 * fields are public and have no setters, so callers assign them directly.
 */
package com.renrevia.app.folk.common.net.param;

public class GroupOffsetParam extends SessionParam {
    private long groupId;
    private String keyword;
    private int offset;
    public long storeId;
    public String ts;

    public GroupOffsetParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
