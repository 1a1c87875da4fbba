/*
 * Adds an entity category and id to the session id and offset passed to OffsetParam; both are set
 * after construction and stay 0 until then.
 */
package com.renrevia.app.folk.common.net.param;

public class TraceListParam extends OffsetParam {
    private int entityCategory;
    private int entityId;

    public TraceListParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setEntityCategory(int entityCategory) {
        this.entityCategory = entityCategory;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }
}
