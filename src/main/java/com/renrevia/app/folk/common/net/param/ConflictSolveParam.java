/*
 * Holds the details for marking a conflict as solved: its id, a text note and one attachment, with
 * the same field layout as ConflictRecordAddParam.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class ConflictSolveParam extends SessionParam {
    /**
     * Reads 0 until setConflictId is called.
     */
    private long conflictId;
    private String content;
    /**
     * Stays null when no attachment is set.
     */
    private AttachmentData attachment;

    public ConflictSolveParam(String sessionId) {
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
