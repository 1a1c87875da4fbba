/*
 * Extends OffsetParam with a keyword and a userId, so one request carries the session, paging and
 * the search filters.
 */
package com.renrevia.app.folk.common.net.param.question;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QuestionSearchParam extends OffsetParam {
    private String keyword;
    private long userId;

    public QuestionSearchParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
