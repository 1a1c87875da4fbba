/*
 * Holds content and an ArrayList of attachments through setters, alongside five public id and flag
 * fields that callers write directly.
 */
package com.renrevia.app.folk.common.net.param.policy;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.ArrayList;

public class PolicySaveParam extends SessionParam {
    /**
     * adviserId, anonymous, communityId, consultingId and contentType have no setters, so each
     * reads as 0 until assigned.
     */
    public long adviserId;
    public int anonymous;
    public long communityId;
    public long consultingId;
    public long contentType;
    /**
     * setAttachments takes only an ArrayList and keeps the caller's reference.
     */
    private ArrayList<Attachment> attachments;
    private String content;

    public PolicySaveParam(String sessionId) {
        super(sessionId);
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
