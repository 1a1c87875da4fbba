/*
 * Pairs the session id with an info id and comment text, all set once.
 */
package com.renrevia.app.folk.common.net.param;

public class CommentParam extends SessionParam {
    private long infoId;
    private String content;

    public CommentParam(String sessionId, long infoId, String content) {
        super(sessionId);
        this.infoId = infoId;
        this.content = content;
    }
}
