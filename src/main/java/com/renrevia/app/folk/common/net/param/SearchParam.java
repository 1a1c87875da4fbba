/*
 * Adds a keyword to an offset-paged request; the keyword stays null until setKeyword is called.
 */
package com.renrevia.app.folk.common.net.param;

public class SearchParam extends OffsetParam {
    private String keyword;

    public SearchParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
