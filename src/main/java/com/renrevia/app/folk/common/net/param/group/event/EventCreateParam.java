/*
 * Describes a new event in one groupId through a title, content, address, attachments, a type and
 * two time strings. Every value is set through a setter after the session id is passed to the
 * constructor.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class EventCreateParam extends SessionParam {
    private String address;
    /**
     * attachments keeps the caller's list reference and stays null if never set.
     */
    private List<Attachment> attachments;
    private String content;
    /**
     * deadline and startTime are plain strings, and nothing here parses them, so their format is
     * whatever the caller supplies.
     */
    private String deadline;
    private long groupId;
    private String startTime;
    private String title;
    /**
     * type is a String here, not an int code as in most other requests.
     */
    private String type;

    public EventCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
