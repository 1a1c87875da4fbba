/*
 * A Serializable, read-only log entry: int id and userId, a username, createdAt text, an icon,
 * content, an int open value, and two Attachment lists, one for pictures and one for mp3 items.
 * Those lists serialize only if Attachment and the runtime list implementation are themselves
 * serializable; otherwise writing the entry fails with NotSerializableException.
 */
package com.renrevia.app.folk.common.bean.group.event;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

public class EventLogItem implements Serializable {
    private int id;
    private String username;
    private String createdAt;
    private String icon;
    private String content;
    private int userId;
    private int open;
    private List<Attachment> attachmentPic;
    private List<Attachment> attachmentMp3;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public int getUserId() {
        return userId;
    }

    public int getOpen() {
        return open;
    }

    public List<Attachment> getAttachmentPic() {
        return attachmentPic;
    }

    public List<Attachment> getAttachmentMp3() {
        return attachmentMp3;
    }
}
