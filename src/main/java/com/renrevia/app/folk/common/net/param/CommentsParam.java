/*
 * content, questionId and stars are filled by setters after construction. issueId is a public
 * field assigned directly, with no setter.
 */
package com.renrevia.app.folk.common.net.param;

public class CommentsParam extends SessionParam {
    public long issueId;
    private String content;
    private long questionId;
    private int stars;

    public CommentsParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
