/*
 * Describes a reply with a session id, a comment id, a moment id, a receiving user id, text
 * content and an AttachmentData, all set through setters after construction.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class MomentReplyParam extends SessionParam {
    private long commentId;
    private String content;
    private long momentId;
    private long receiveUserId;
    /**
     * Stays null unless setAttachment is called. The long ids left unset stay 0.
     */
    private AttachmentData attachment;

    public MomentReplyParam(String sessionId) {
        super(sessionId);
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }
}
