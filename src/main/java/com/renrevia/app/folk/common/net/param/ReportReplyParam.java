/*
 * Carries a session id with reply text, an issue id and a question id, each set through a setter.
 * Unset ids stay 0 and the content stays null.
 */
package com.renrevia.app.folk.common.net.param;

public class ReportReplyParam extends SessionParam {
    private String content;
    private long issueId;
    private long questionId;

    public ReportReplyParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIssueId(long issueId) {
        this.issueId = issueId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }
}
