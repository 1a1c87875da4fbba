/*
 * Moment row as carried in MomentListData, with most of the same fields as MomentBean. Every field
 * has a setter, so a row can be built or edited field by field in code. updatedAt, replyMore,
 * offset, groupId, deleteable and blockable have setters but no getters, so values stored there
 * cannot be read back through this class. Unlike MomentBean, it has no reply or favour lists and
 * is not Serializable.
 */
package com.renrevia.app.folk.common.bean.moment;

public class MomentItem {
    /**
     * isTop is an int, not a boolean. Its getter and setter pass the value through unchanged.
     */
    private int isTop;
    private long id;
    /**
     * collected and collect are separate counters with separate setters. Updating one does not
     * adjust the other.
     */
    private int collected;
    private int favourStatus;
    private long userId;
    /**
     * setFavour and setFavourStatus are independent, so a caller changing one must update the
     * other itself if both should agree.
     */
    private int favour;
    private String createdAt;
    private String updatedAt;
    private String content;
    private String username;
    private String icon;
    private int collect;
    private int reply;
    private int replyMore;
    /**
     * setAttachment stores the reference it is given. Later changes to that AttachmentData show up
     * through getAttachment.
     */
    private AttachmentData attachment;
    private int offset;
    private String tag;
    /**
     * groupId can only be written. groupUserId, by contrast, has both a getter and a setter.
     */
    private long groupId;
    private long groupUserId;
    private int deleteable;
    private int blockable;

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getFavourStatus() {
        return favourStatus;
    }

    public void setFavourStatus(int favourStatus) {
        this.favourStatus = favourStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getFavour() {
        return favour;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setReplyMore(int replyMore) {
        this.replyMore = replyMore;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public void setDeleteable(int deleteable) {
        this.deleteable = deleteable;
    }

    public void setBlockable(int blockable) {
        this.blockable = blockable;
    }
}
