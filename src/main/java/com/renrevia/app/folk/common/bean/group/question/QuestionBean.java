/*
 * Summarizes one question as an element of QuestionList. It holds author fields, counters, a list
 * of QuestionReplyBean replies and one AttachmentData bundle. The private fields are read-only;
 * assigned is the one public field and has no getter, so it is read and written directly.
 */
package com.renrevia.app.folk.common.bean.group.question;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;
import java.util.List;

public class QuestionBean implements Serializable {
    private long groupId;
    private long id;
    private long groupUserId;
    private long userId;
    private int collected;
    private String icon;
    private String content;
    private String createdAt;
    private List<QuestionReplyBean> reply;
    /**
     * Held apart from reply, so it need not match reply.size(); a list holding two replies can sit
     * beside a count of ten.
     */
    private int replyCount;
    private int anonymous;
    private String username;
    private int answerCount;
    /**
     * A single AttachmentData bundle of images, audio and files, unlike GroupEventObject's
     * separate picture and audio lists.
     */
    private AttachmentData attachment;
    private int priority;
    private int replyStatus;
    public int assigned;

    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public long getUserId() {
        return userId;
    }

    public int getCollected() {
        return collected;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<QuestionReplyBean> getReply() {
        return reply;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public String getUsername() {
        return username;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public int getPriority() {
        return priority;
    }

    public int getReplyStatus() {
        return replyStatus;
    }
}
