/*
 * Identifies one question by an id that is set through setQuestionId after the session-only
 * constructor; left unset, the id reads 0.
 */
package com.renrevia.app.folk.common.net.param;

public class QuestionParam extends SessionParam {

    private long questionId;

    public QuestionParam(String sessionId) {
        super(sessionId);
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }
}
