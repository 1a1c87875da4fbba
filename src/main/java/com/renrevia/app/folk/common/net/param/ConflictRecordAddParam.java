/*
 * Holds a record to add to an existing conflict: the conflict id, text and one attachment, each
 * set through setters after the session-only constructor.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class ConflictRecordAddParam extends SessionParam {
    /**
     * Primitive long, so an unset id reads 0 rather than null.
     */
    private long conflictId;
    private String content;
    /**
     * Null until set.
     */
    private AttachmentData attachment;

    public ConflictRecordAddParam(String sessionId) {
        super(sessionId);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getConflictId() {
        return conflictId;
    }

    public void setConflictId(long conflictId) {
        this.conflictId = conflictId;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }
}
