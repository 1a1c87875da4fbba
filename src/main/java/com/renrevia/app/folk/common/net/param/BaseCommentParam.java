/*
 * Holds only a session id at first; content and attachment stay null until their setters run, and
 * either may be left unset.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class BaseCommentParam extends SessionParam {
    private String content;
    private AttachmentData attachment;

    public BaseCommentParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }
}
