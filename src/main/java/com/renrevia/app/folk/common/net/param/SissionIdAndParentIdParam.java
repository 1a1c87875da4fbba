/*
 * Holds a session id and a parent id, both given to the constructor; it does not extend
 * SessionParam.
 */
package com.renrevia.app.folk.common.net.param;

public class SissionIdAndParentIdParam {
    private String sessionId;
    private long parentId;

    public SissionIdAndParentIdParam(String sessionId, long parentId) {
        this.sessionId = sessionId;
        this.parentId = parentId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getParentId() {
        return parentId;
    }

    /**
     * The int argument is widened to long when stored.
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
