/*
 * List request that combines the session id with a keyword, a category, a region and several int
 * filters, plus a ts string and a date range. Most values go through setters, but three fields are
 * public and are assigned directly.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class SuperiorListIndexParam extends SessionParam {
    /**
     * code, startDate and endDate have no setters, so callers write these public fields directly.
     */
    public String code;
    public String endDate;
    /**
     * Every int filter below starts at 0, and keyword and ts start at null until they are set.
     */
    private int categoryId;
    private int certified;
    private String keyword;
    private int offset;
    private int orderby;
    private int regionId;
    private int scope;
    private String ts;
    public String startDate;

    public SuperiorListIndexParam(String sessionId) {
        super(sessionId);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
