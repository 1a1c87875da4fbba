/*
 * Carries two long identifiers, id and infoId, with the session id, and both read as 0 until set.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ArticleInfoParam extends SessionParam {
    private long id;
    private long infoId;

    public ArticleInfoParam(String sessionId) {
        super(sessionId);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }
}
