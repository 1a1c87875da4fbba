/*
 * Builds a reply to an info item on top of MomentParam: the info id, the receiving user's id, text
 * and an optional attachment, all set after construction.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class InfoReplyParam extends MomentParam {

    private long receiveUserId;
    private String content;

    private AttachmentData attachment;

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    /**
     * This field is declared after its accessors, but its place in the source does not change how
     * Java initializes it, so it starts at 0.
     */
    private long infoId;

    public InfoReplyParam(String sessionId) {
        super(sessionId);
    }

    public long getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }
}
