/*
 * Keyword search with an int offset, and the session id comes from the constructor.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ConflictSearchParam extends SessionParam {
    private String keyword;
    private int offset;

    public ConflictSearchParam(String sessionId) {
        super(sessionId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
