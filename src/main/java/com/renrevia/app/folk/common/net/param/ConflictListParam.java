/*
 * Only the session id is required. keyword, offset, size and type are set through setters and stay
 * null or 0 when skipped.
 */
package com.renrevia.app.folk.common.net.param;

public class ConflictListParam extends SessionParam {
    private String keyword;
    private int offset;
    private int size;
    private int type;

    public ConflictListParam(String sessionId) {
        super(sessionId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }
}
