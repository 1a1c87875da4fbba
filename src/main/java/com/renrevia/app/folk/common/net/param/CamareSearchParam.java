/*
 * Adds a keyword to OffsetParam; the constructor takes offset first and swaps it for super.
 */
package com.renrevia.app.folk.common.net.param;

public class CamareSearchParam extends OffsetParam {
    private String keyword;

    public CamareSearchParam(int offset, String sessionId, String keyword) {
        super(sessionId, offset);
        this.keyword = keyword;
    }
}
