/*
 * Search request that carries a keyword, an offset and a parentId alongside the session id from
 * the constructor.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class RegionSearchParam extends SessionParam {
    private String keyword;
    /**
     * offset and parentId are ints that read as 0 until their setters run, and keyword reads as
     * null.
     */
    private int offset;
    private int parentId;

    public RegionSearchParam(String sessionId) {
        super(sessionId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
