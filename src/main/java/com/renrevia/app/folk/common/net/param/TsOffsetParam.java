package com.renrevia.app.folk.common.net.param;

/**
 * A session request for one page of a list: offset is where the page starts, ts the time of the
 * first page so later pages continue the same list.
 */
public class TsOffsetParam extends SessionParam {
    private int offset;
    public String ts;

    public TsOffsetParam(String sessionId, int offset) {
        super(sessionId);
        this.offset = offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
