/*
 * A Serializable reply entry with a long id, the poster's int id, name and icon, createdAt text,
 * content and one AttachmentData attachment. edit is the only field with a setter; the rest are
 * read-only. The attachment serializes only if AttachmentData is Serializable or the field is
 * null.
 */
package com.renrevia.app.folk.common.bean.group.event;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;

public class EventReplyBean implements Serializable {
    private long id;
    private boolean edit;
    private int postUserId;
    private String postUserName;
    private String createdAt;
    private String postUserIcon;
    private String content;
    private AttachmentData attachment;

    public long getId() {
        return id;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getPostUserId() {
        return postUserId;
    }

    public String getPostUserName() {
        return postUserName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPostUserIcon() {
        return postUserIcon;
    }

    public String getContent() {
        return content;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }
}
