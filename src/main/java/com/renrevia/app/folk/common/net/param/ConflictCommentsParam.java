/*
 * Carries a comment on one conflict, identified by conflictId, with text content and a star
 * rating; every field besides the session id is set through setters after construction.
 */
package com.renrevia.app.folk.common.net.param;

public class ConflictCommentsParam extends SessionParam {
    /**
     * Primitive long, so it reads 0 until setConflictId is called.
     */
    private long conflictId;
    private String content;
    private int stars; //星级评分

    public ConflictCommentsParam(String sessionId) {
        super(sessionId);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getConflictId() {
        return conflictId;
    }

    public void setConflictId(long conflictId) {
        this.conflictId = conflictId;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

}
