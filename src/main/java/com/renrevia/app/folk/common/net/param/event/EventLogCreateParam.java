/*
 * Builds a log entry for one activityId, made of text content, an int open flag and a list of
 * Attachment objects. Each value comes through its setter after the session id is passed in.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class EventLogCreateParam extends SessionParam {
    private long activityId;
    /**
     * attachments stores the caller's list reference and stays null if setAttachments is never
     * called.
     */
    private List<Attachment> attachments;
    private String content;
    /**
     * open is stored unchecked as whatever int the caller passes.
     */
    private int open;

    public EventLogCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
