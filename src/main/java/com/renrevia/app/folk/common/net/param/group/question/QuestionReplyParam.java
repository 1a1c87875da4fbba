/*
 * Carries a reply to one questionId made of text content and a single AttachmentData, under the
 * caller's session.
 */
package com.renrevia.app.folk.common.net.param.group.question;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class QuestionReplyParam extends SessionParam {
    /**
     * attachment stays null when no setter call supplies it.
     */
    private AttachmentData attachment;
    private String content;
    private long questionId;

    public QuestionReplyParam(String sessionId) {
        super(sessionId);
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }
}
