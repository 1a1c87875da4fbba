/*
 * Carries a session id with an org id, an offset and a size, all set after construction and 0
 * until then.
 */
package com.renrevia.app.folk.common.net.param;

public class SelfGovernDetailParam extends SessionParam {
    private int offset;
    private long orgId;
    private int size;

    public SelfGovernDetailParam(String sessionId) {
        super(sessionId);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
