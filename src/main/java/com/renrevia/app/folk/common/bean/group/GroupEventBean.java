/*
 * Mutable model of one group event. It holds ids for the event, its author, its group and the
 * group's user; text fields such as title, content, address and type; several time values kept as
 * strings; a collected int; and a list of Attachment pictures. Most fields have a getter and
 * setter pair, but address, attachmentPic and updatedAt can only be written here, and url can only
 * be read.
 */
package com.renrevia.app.folk.common.bean.group;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class GroupEventBean {
    private long userId;
    private int collected;
    private long id;
    private long groupId;
    private long groupUserId;
    /**
     * address has a setter but no getter in this class, so a value stored here cannot be read back
     * through these methods.
     */
    private String address;
    /**
     * Holds the same list reference passed to setAttachmentPic; nothing here copies it, so later
     * changes to that list show through.
     */
    private List<Attachment> attachmentPic;
    private String content;
    private String createdAt;
    /**
     * deadline and startTime are plain strings; no parsing or ordering check happens here, so any
     * format is accepted.
     */
    private String deadline;
    private String icon;
    private String startTime;
    private String title;
    /**
     * type is a String here, unlike the int type fields on many sibling beans.
     */
    private String type;
    /**
     * Write-only through setUpdatedAt; no getter exists for it.
     */
    private String updatedAt;
    private String username;
    /**
     * url has only a getter, so it stays null unless filled from outside this class.
     */
    private String url;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(long groupUserId) {
        this.groupUserId = groupUserId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttachmentPic(List<Attachment> attachmentPic) {
        this.attachmentPic = attachmentPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }
}
