/*
 * Carries a session id, an id, a parent id and text content; all are fixed by the constructor
 * because no setters exist.
 */
package com.renrevia.app.folk.common.net.param;

public class FeedSaveAdditionParam extends SessionParam {
    private int id;
    private int parentId;
    private String content;

    public FeedSaveAdditionParam(String sessionId, int id, int parentId, String content) {
        super(sessionId);
        this.id = id;
        this.parentId = parentId;
        this.content = content;
    }
}
