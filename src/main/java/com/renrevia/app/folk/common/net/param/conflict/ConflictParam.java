/*
 * Pairs a conflict id with the session string given to SessionParam; the id is set separately
 * after construction and defaults to 0.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ConflictParam extends SessionParam {

    private long conflictId;

    public ConflictParam(String session){
        super(session);
    }

    public long getConflictId() {
        return conflictId;
    }

    public void setConflictId(long conflictId) {
        this.conflictId = conflictId;
    }
}
