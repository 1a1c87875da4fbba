/*
 * Holds an offset and question id set through setters, plus a public id assigned directly; all
 * three default to 0.
 */
package com.renrevia.app.folk.common.net.param;

public class QuestionListParam extends SessionParam {
    public long id;
    private int offset;
    private long questionId;

    public QuestionListParam(String sessionId) {
        super(sessionId);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }
}
