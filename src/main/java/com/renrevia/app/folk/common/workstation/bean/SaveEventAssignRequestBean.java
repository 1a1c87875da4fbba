/*
 * Serializable session-scoped request that saves content and an attachment together with
 * assignment content, an assignment attachment, the chosen members and a remind value.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveEventAssignRequestBean extends SessionParam implements Serializable {
    public SaveEventAssignRequestBean(String sessionId) {
        super(sessionId);
    }

    public String assignContent;

    /**
     * Both attachments and the member list start non-null, so callers fill them in place.
     */
    public AttachmentData assignAttachment = new AttachmentData();

    public String content;

    public AttachmentData attachment = new AttachmentData();

    public List<MemberBean> userData = new ArrayList<>();

    public int remind;
}
