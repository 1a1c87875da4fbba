/*
 * Adds paging by offset and size and an optional keyword to the session id. Unset ints stay 0 and
 * the keyword stays null.
 */
package com.renrevia.app.folk.common.net.param;

public class OffsetAndSizeParam extends SessionParam {
    private int offset;
    private int size;
    private String keyword;

    public OffsetAndSizeParam(String sessionId) {
        super(sessionId);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
