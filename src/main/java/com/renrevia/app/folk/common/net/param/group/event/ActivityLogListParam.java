/*
 * Paged, keyword-filtered request scoped to one activityId, sent with the session id.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ActivityLogListParam extends SessionParam {
    /**
     * activityId, offset and size read as 0 and keyword reads as null until their setters are
     * called.
     */
    private long activityId;
    private String keyword;
    private int offset;
    private int size;

    public ActivityLogListParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
