/*
 * Holds a clue id, a parent id and content; the session id is the second constructor argument.
 */
package com.renrevia.app.folk.common.net.param;

public class ClueReplyParam extends SessionParam {
    private int clueId;
    private int parentId;
    private String content;

    public ClueReplyParam(int clueId, String sessionId, int parentId, String content) {
        super(sessionId);
        this.clueId = clueId;
        this.parentId = parentId;
        this.content = content;
    }
}
