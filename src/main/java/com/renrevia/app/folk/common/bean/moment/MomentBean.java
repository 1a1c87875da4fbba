/*
 * Full record of one moment, as delivered inside MomentData: author, content, timestamps,
 * counters, attachment data and the embedded replyRows and favourRows lists. Only favour,
 * collected and reply have setters, so these three counters are the values code can update in
 * place. Every other field keeps the value it held when the object was filled.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;
import java.util.List;

public class MomentBean implements Serializable {
    private long id;
    private String content;
    private String icon;
    /**
     * attachments is public with no accessor. It is separate from the private attachment field
     * that getAttachment returns, so writing one leaves the other unchanged.
     */
    public AttachmentData attachments;
    /**
     * Both timestamps stay as strings and are not parsed here.
     */
    private String createdAt;
    private String updatedAt;
    private long userId;
    private String username;
    /**
     * setFavour changes only this count. favourStatus has no setter and keeps its received value,
     * so the two can drift apart after a local update.
     */
    private int favour;
    private int favourStatus;
    /**
     * collected and collect are independent ints, and setCollected touches only collected.
     */
    private int collected;
    private int collect;
    private int reply;
    private int replyMore;
    private AttachmentData attachment;
    private int offset;
    private String tag;
    private int isTop;
    private long groupUserId;
    private int deleteable;
    private int blockable;
    private String groupName;
    /**
     * Both list getters return the stored references directly. Each may be null when the data had
     * no rows.
     */
    private List<MomentReplyBean> replyRows;
    private List<Favour> favourRows;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public int getFavour() {
        return favour;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public int getFavourStatus() {
        return favourStatus;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getCollect() {
        return collect;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getReplyMore() {
        return replyMore;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public int getOffset() {
        return offset;
    }

    public String getTag() {
        return tag;
    }

    public int getIsTop() {
        return isTop;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public int getDeleteable() {
        return deleteable;
    }

    public int getBlockable() {
        return blockable;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<MomentReplyBean> getReplyRows() {
        return replyRows;
    }

    public List<Favour> getFavourRows() {
        return favourRows;
    }
}
