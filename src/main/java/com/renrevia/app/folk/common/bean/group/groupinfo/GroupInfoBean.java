/*
 * Carries the title, text, author and attachments of a group information entry, all read-only
 * through getters.
 */
package com.renrevia.app.folk.common.bean.group.groupinfo;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class GroupInfoBean {
    private String username;
    private String createdAt;
    private String content;
    private long userId;
    private List<Attachment> attachmentPic;
    /**
     * Unlike GroupEventObject, audio here uses the same Attachment type as pictures, so a method
     * taking List<Attachment> accepts either list.
     */
    private List<Attachment> attachmentMp3;
    private String title;

    public String getUsername() {
        return username;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getContent() {
        return content;
    }

    public long getUserId() {
        return userId;
    }

    public List<Attachment> getAttachmentPic() {
        return attachmentPic;
    }

    public List<Attachment> getAttachmentMp3() {
        return attachmentMp3;
    }

    public String getTitle() {
        return title;
    }
}
