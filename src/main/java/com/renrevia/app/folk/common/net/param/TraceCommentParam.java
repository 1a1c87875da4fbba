/*
 * Describes a comment on an entity picked by category and id, with text and a star count, all set
 * after construction.
 */
package com.renrevia.app.folk.common.net.param;

public class TraceCommentParam extends SessionParam {
    private String content;
    private int entityCategory;
    private int entityId;
    /**
     * Has no range check, so any int passed to setStars is kept as is.
     */
    private int stars;

    public TraceCommentParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEntityCategory(int entityCategory) {
        this.entityCategory = entityCategory;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
