/*
 * Holds a paged notices query. It keeps its own session id instead of extending SessionParam. The
 * constructor sets session id, module id and offset, which also have accessors; community id,
 * type, code, keyword and the date range are public fields assigned directly.
 */
package com.renrevia.app.folk.common.net.param;

public class NoticesParam {
    private String sessionId;
    public long communityId;
    private long moduleId;
    public int type;
    public String code;
    private int offset;
    public String keyword;
    public String startDate, endDate;

    public NoticesParam(String sessionId, long moduleId, int offset) {
        this.sessionId = sessionId;
        this.moduleId = moduleId;
        this.offset = offset;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
