/*
 * Adds a keyword to the session and offset forwarded to OffsetParam; the keyword starts as an
 * empty string rather than null until setKeyword replaces it.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class GroupRecommendParam extends OffsetParam {

    private String keyword = "";

    public GroupRecommendParam(String session, int offset) {
        super(session, offset);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
