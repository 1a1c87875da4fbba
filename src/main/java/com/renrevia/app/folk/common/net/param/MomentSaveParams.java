/*
 * Describes a moment to save: text, tag id, type, attachments, and access rules made of a limited
 * flag plus group and user id lists. Every field is set through a setter except storeId, which is
 * public and assigned directly.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;
import java.util.ArrayList;
import java.util.List;

public class MomentSaveParams extends SessionParam {
    /**
     * Both id lists are kept by reference and stay null until set, not empty.
     */
    private List<Long> accessGroupIds;
    private int accessLimited;
    private List<Long> accessUserIds;
    /**
     * Declared as ArrayList rather than List, so setAttachments accepts only an ArrayList.
     */
    private ArrayList<Attachment> attachments;
    private String content;
    private int tagId;
    private int type;
    public long storeId;

    public MomentSaveParams(String sessionId) {
        super(sessionId);
    }

    public void setAccessGroupIds(List<Long> accessGroupIds) {
        this.accessGroupIds = accessGroupIds;
    }

    public void setAccessLimited(int accessLimited) {
        this.accessLimited = accessLimited;
    }

    public void setAccessUserIds(List<Long> accessUserIds) {
        this.accessUserIds = accessUserIds;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
