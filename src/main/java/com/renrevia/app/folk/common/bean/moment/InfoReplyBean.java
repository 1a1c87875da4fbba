/*
 * Describes one reply on a post: ids and names of the posting and receiving users, text, time,
 * position, icons and an optional attachment. Replies nest, since replyComments holds further
 * InfoReplyBean objects, so a reply and its children form a tree. replyCount is a separate stored
 * number that nothing here checks against that list's size. As a Serializable class it can be
 * written whole with Java serialization, which also walks the nested list and the attachment.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;
import java.util.List;

public class InfoReplyBean implements Serializable {

    private long id;

    private long infoId;

    private long postUserId;

    private String postusername;

    private long receiveUserId;

    private String receiveusername;

    /**
     * Kept as the raw string given to the setter; nothing here parses or checks its format.
     */
    private String createdAt;

    private String content;

    private String position;

    private String receiveicon;

    private String posticon;

    /**
     * Serializing an instance whose attachment is non-null needs AttachmentData to be serializable
     * as well, or Java serialization throws NotSerializableException.
     */
    private AttachmentData attachment;

    private boolean canDelete;

    private long replyCount;

    /**
     * Null until set, so code walking the reply tree has to handle a null list as well as an empty
     * one.
     */
    private List<InfoReplyBean> replyComments;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    /**
     * Reads the infoId field; setMomentId writes that same field, and these two accessors are the
     * only way in or out of it.
     */
    public long getMomentId() {
        return infoId;
    }

    public void setMomentId(long infoId) {
        this.infoId = infoId;
    }

    public long getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(long postUserId) {
        this.postUserId = postUserId;
    }

    public long getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getPostusername() {
        return postusername;
    }

    public void setPostusername(String postusername) {
        this.postusername = postusername;
    }

    public String getReceiveusername() {
        return receiveusername;
    }

    public void setReceiveusername(String receiveusername) {
        this.receiveusername = receiveusername;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getReceiveicon() {
        return receiveicon;
    }

    public void setReceiveicon(String receiveicon) {
        this.receiveicon = receiveicon;
    }

    public String getPosticon() {
        return posticon;
    }

    public void setPosticon(String posticon) {
        this.posticon = posticon;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public List<InfoReplyBean> getReplyComments() {
        return replyComments;
    }

    public void setReplyComments(List<InfoReplyBean> replyComments) {
        this.replyComments = replyComments;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }
}
