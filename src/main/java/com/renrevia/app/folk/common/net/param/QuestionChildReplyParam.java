/*
 * Carries a session id, reply text and a reply id, both set after construction; the id stays 0 if
 * never set.
 */
package com.renrevia.app.folk.common.net.param;

public class QuestionChildReplyParam extends SessionParam {
    private String content;
    private long replyId;

    public QuestionChildReplyParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }
}
