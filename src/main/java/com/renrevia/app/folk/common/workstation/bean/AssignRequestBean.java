/*
 * Session-scoped request for assigning an entity, named by id and category, to members, with
 * content, an attachment, a count and a remind value.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.ArrayList;
import java.util.List;

public class AssignRequestBean extends SessionParam {
    public AttachmentData assignAttachment;

    public AssignRequestBean(String sessionId) {
        super(sessionId);
    }

    public String assignContent;

    /**
     * Starts as an empty list, so callers add members without a null check.
     */
    public List<MemberBean> userData = new ArrayList<>();

    public int assignedCount;

    public int remind;

    public int entityId;

    public int entityCategory;
}
