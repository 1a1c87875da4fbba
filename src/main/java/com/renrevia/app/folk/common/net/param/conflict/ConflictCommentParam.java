/*
 * Carries a comment on one conflictId, with text content and two int ratings, under the caller's
 * session.
 */
package com.renrevia.app.folk.common.net.param.conflict;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ConflictCommentParam extends SessionParam {
    private long conflictId;
    private String content;
    /**
     * solved and stars are stored exactly as passed, because no range check happens here.
     */
    private int solved;
    private int stars;

    public ConflictCommentParam(String sessionId) {
        super(sessionId);
    }

    public void setConflictId(long conflictId) {
        this.conflictId = conflictId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSolved(int solved) {
        this.solved = solved;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
