/*
 * Activity list request that carries paging (offset, size), an ordering code, a keyword and
 * several int filters with the session id. Two long fields are public and are assigned directly,
 * and the rest go through setters.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ActivityListParam extends SessionParam {
    /**
     * categoryType and communityId have no setters, so callers must write these public longs
     * directly.
     */
    public long categoryType;
    public long communityId;
    /**
     * Each private int filter reads as 0 and keyword reads as null until its setter is called.
     */
    private int category;
    private int offset;
    private int regionId;
    private int size;
    private int status;
    private int type;
    private int orderby;
    private String keyword;

    public ActivityListParam(String sessionId) {
        super(sessionId);
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
