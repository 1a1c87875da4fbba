/*
 * Pairs the session id with an int reply id, both fixed at construction.
 */
package com.renrevia.app.folk.common.net.param;

public class ChooseReplyAsAnswerParam extends SessionParam {
    private int replyId;

    public ChooseReplyAsAnswerParam(String sessionId, int replyId) {
        super(sessionId);
        this.replyId = replyId;
    }
}
