/*
 * Holds one group event as a plain data object: its text fields, ids, a member list, replies, log
 * items and two kinds of attachment. Only signUp has a setter. Every other field keeps whatever
 * value was placed in it when the object was filled, which, with no constructor or setter, can
 * only happen reflectively or by Java deserialization. Getters hand back the stored references, so
 * a caller that changes a returned list changes this object's list as well.
 */
package com.renrevia.app.folk.common.bean.group.event;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;

import java.io.Serializable;
import java.util.List;

public class GroupEventObject implements Serializable {
    private int collected;
    private int deadStatus;
    /**
     * The one field with a setter, so it can be changed in place after the event is loaded; the
     * other int flags, such as collected and deadStatus, cannot.
     */
    private int signUp;
    private String username;
    private String icon;
    private String createdAt;
    private long groupId;
    private long groupUserId;
    private String title;
    private String groupName;
    private String startTime;
    private String deadline;
    private String address;
    private String content;
    private List<GroupEventObject.Member> members;
    private List<EventReplyBean> replies;
    private List<EventLogItem> logs;
    /**
     * Audio attachments use QuestionList.QuestionAttachment, which carries only a url, while
     * pictures on the next field use the shared Attachment type; the two lists cannot be passed to
     * the same method as one element type.
     */
    private List<QuestionList.QuestionAttachment> attachmentMp3;
    private List<Attachment> attachmentPic;
    private long userId;
    private long id;
    private String type;
    private String updatedAt;

    public int getCollected() {
        return collected;
    }

    public int getDeadStatus() {
        return deadStatus;
    }

    public int getSignUp() {
        return signUp;
    }

    public void setSignUp(int signUp) {
        this.signUp = signUp;
    }

    public String getUsername() {
        return username;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public List<GroupEventObject.Member> getMembers() {
        return members;
    }

    public List<EventReplyBean> getReplies() {
        return replies;
    }

    public List<EventLogItem> getLogs() {
        return logs;
    }

    public List<QuestionList.QuestionAttachment> getAttachmentMp3() {
        return attachmentMp3;
    }

    public List<Attachment> getAttachmentPic() {
        return attachmentPic;
    }

    public long getUserId() {
        return userId;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * A minimal view of a participant: id, name and icon, each read-only.
     */
    public static class Member implements Serializable {
        private long userId;
        private String username;
        private String icon;

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }
    }
}
