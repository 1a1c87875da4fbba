/*
 * Paged lookup tied to one conflictId that also carries an optional keyword filter and the session
 * id from the constructor.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ConflictAssistantListParam extends SessionParam {
    /**
     * conflictId is a long while offset and size are ints, and all three read as 0 when left
     * unset.
     */
    private long conflictId;
    private int offset;
    private int size;
    private String keyword;

    public ConflictAssistantListParam(String sessionId) {
        super(sessionId);
    }

    public void setConflictId(long conflictId) {
        this.conflictId = conflictId;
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
