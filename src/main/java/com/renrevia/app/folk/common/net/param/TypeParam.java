/*
 * Adds a long type to the session id and offset passed to OffsetParam.
 */
package com.renrevia.app.folk.common.net.param;

public class TypeParam extends OffsetParam {
    private long type;

    public TypeParam(String sessionId, int offset, long type) {
        super(sessionId, offset);
        this.type = type;
    }
}
