/*
 * Records an entry on one activityId from text content, a single AttachmentData and an int sync
 * value, with the session id given at construction.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class ActivityRecordParam extends SessionParam {
    private long activityId;
    /**
     * Holds one AttachmentData rather than a list and stays null when setAttachment is never
     * called.
     */
    private AttachmentData attachment;
    private String content;
    /**
     * sync is stored unchecked as whatever int the caller passes.
     */
    private int sync;

    public ActivityRecordParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
