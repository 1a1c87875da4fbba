/*
 * Builds a session-bound request carrying attachments, content, groupId and title. The session id
 * goes to SessionParam through the only constructor, and each other field is set afterwards
 * through its own setter, since there are no getters here.
 */
package com.renrevia.app.folk.common.net.result.group.groupinfo;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class GroupInfoCreateParam extends SessionParam {
    private List<Attachment> attachments;
    private String content;
    /**
     * A primitive long, so it stays 0 if setGroupId is never called, while unset strings and the
     * list stay null.
     */
    private long groupId;
    private String title;

    public GroupInfoCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
