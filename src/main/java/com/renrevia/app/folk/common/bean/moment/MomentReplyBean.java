/*
 * One reply, which can hold further replies of the same type in replyComments, forming a tree.
 * Most fields have setters so a reply can be built locally. userId, receiveusername and attachment
 * have only getters, and infoId has only a setter. commentId is a public field with no accessor.
 * The type is used in MomentBean's replyRows, in MomentReply's list and in MomentReplyData.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;
import java.util.List;

public class MomentReplyBean implements Serializable {
    /**
     * Nested replies use this same class, so this class itself sets no limit on depth.
     * setReplyComments stores the given list reference without copying it.
     */
    private List<MomentReplyBean> replyComments;
    private long id;
    private String postusername;
    private String createdAt;
    private String content;
    private String posticon;
    /**
     * replyCount is a long here, while MomentReply.InfoBean keeps its replyCount as an int.
     */
    private long replyCount;
    private long infoId;
    private long postUserId;
    private long momentId;
    private long userId;
    /**
     * canDelete is false until setCanDelete is called.
     */
    private boolean canDelete;
    public long commentId;
    private String receiveusername;
    private AttachmentData attachment;

    public List<MomentReplyBean> getReplyComments() {
        return replyComments;
    }

    public void setReplyComments(List<MomentReplyBean> replyComments) {
        this.replyComments = replyComments;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPostusername() {
        return postusername;
    }

    public void setPostusername(String postusername) {
        this.postusername = postusername;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPosticon() {
        return posticon;
    }

    public void setPosticon(String posticon) {
        this.posticon = posticon;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public long getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(long postUserId) {
        this.postUserId = postUserId;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getReceiveusername() {
        return receiveusername;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }
}
