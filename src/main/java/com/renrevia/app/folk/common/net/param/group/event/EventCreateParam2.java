/*
 * Carries a fuller event description, including a title, content, address, phone, push name,
 * start, end and deadline strings, a category, a number, a groupId, an id and one AttachmentData.
 * Two long fields are public and assigned directly, and the rest go through setters after the
 * session id is passed in.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class EventCreateParam2 extends SessionParam {
    /**
     * categoryType and communityId have no setters, so callers write these public longs directly.
     */
    public long categoryType;
    public long communityId;
    private String address;
    /**
     * A single AttachmentData rather than a list, which stays null when setAttachment is not
     * called.
     */
    private AttachmentData attachment;
    private int category;
    private String content;
    private String deadline;
    private String endTime;
    private long groupId;
    /**
     * id and number are longs that read as 0 until their setters run.
     */
    private long id;
    private long number;
    private String phone;
    private String pushName;
    /**
     * startTime, endTime and deadline are unparsed strings, so any format the caller passes is
     * kept unchanged.
     */
    private String startTime;
    private String title;

    public EventCreateParam2(String sessionId) {
        super(sessionId);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPushName(String pushName) {
        this.pushName = pushName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
