/*
 * Adds a keyword, which can be replaced after construction, and public communityId and contentType
 * longs to the session id and offset passed to OffsetParam.
 */
package com.renrevia.app.folk.common.net.param;

public class SearchInfoParam extends OffsetParam {
    private String keyword;
    public long communityId;
    public long contentType;

    public SearchInfoParam(String sessionId, String keyword, int offset) {
        super(sessionId, offset);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
