/*
 * Holds one question or reply record, its nested child records, its comments and its attachment.
 * Fields are public and most also have getter/setter pairs, and both routes read and write the
 * same fields. The list adapter library calls getItemType, which returns level, so the nesting
 * depth chosen by the caller selects the row layout. Because the class implements Serializable,
 * serialising one bean also serialises its children, attachment and comments.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renrevia.app.folk.common.mentality.bean.Attachments;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialisation walks children, attachment and comments, so Attachments and CommentsBean must
 * also be Serializable or writing a bean throws NotSerializableException.
 */
public class QaBean implements Serializable, MultiItemEntity {

    //疑问
    public int id, complete, category, contentType, likeGiven, adopted, priority,
            replyUnchecked, serviceType, newReplyCount,
            anonymous, replyTotal, parentPosition, position;

    public String title;

    /**
     * These values are 64-bit, while most flag and count fields above are int, so arithmetic that
     * mixes the two widens to long.
     */
    public long createdAt, readTotal,
            descendantTotal, replyCount,
            userId, replyId, postUserId,
            receiveUserId, childTotal, resolved, expiredAt;

    /**
     * likeTotal is an int, unlike readTotal and replyCount, so it holds a smaller range of values
     * than those counters.
     */
    public int likeTotal;

    public String content, name, serviceTypeDesc, thirdParty, regionName, contentTypeDesc,
            icon,
            cellPhone,
            postUserName, receiveUserName, postUserIcon;

    /**
     * A bean can be a node in a tree because it holds beans of its own type; this stays null until
     * set or filled in, so callers must null-check before iterating.
     */
    public List<QaBean> children;

    public Attachments attachment;

    /**
     * This list has no getter or setter and is reached only through the public field.
     */
    public List<CommentsBean> comments;

    /**
     * Starts at 0, so a bean whose level is never set reports item type 0 to the adapter.
     */
    public int level = 0;//层级

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentTypeDesc() {
        return contentTypeDesc;
    }

    public void setContentTypeDesc(String contentTypeDesc) {
        this.contentTypeDesc = contentTypeDesc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getResolved() {
        return resolved;
    }

    public void setResolved(long resolved) {
        this.resolved = resolved;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public void setReadTotal(long readTotal) {
        this.readTotal = readTotal;
    }

    public int getLikeGiven() {
        return likeGiven;
    }

    public void setLikeGiven(int likeGiven) {
        this.likeGiven = likeGiven;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getReplyUnchecked() {
        return replyUnchecked;
    }

    public void setReplyUnchecked(int replyUnchecked) {
        this.replyUnchecked = replyUnchecked;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceTypeDesc() {
        return serviceTypeDesc;
    }

    public void setServiceTypeDesc(String serviceTypeDesc) {
        this.serviceTypeDesc = serviceTypeDesc;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }


    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    public long getDescendantTotal() {
        return descendantTotal;
    }

    public void setDescendantTotal(long descendantTotal) {
        this.descendantTotal = descendantTotal;
    }


    public Attachments getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachments attachment) {
        this.attachment = attachment;
    }


    public int getAdopted() {
        return adopted;
    }

    public void setAdopted(int adopted) {
        this.adopted = adopted;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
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

    public String getPostUserName() {
        return postUserName;
    }

    public void setPostUserName(String postUserName) {
        this.postUserName = postUserName;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getPostUserIcon() {
        return postUserIcon;
    }

    public void setPostUserIcon(String postUserIcon) {
        this.postUserIcon = postUserIcon;
    }

    public long getChildTotal() {
        return childTotal;
    }

    public void setChildTotal(long childTotal) {
        this.childTotal = childTotal;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the result show
     * up in this bean.
     */
    public List<QaBean> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list reference, so the caller and this bean share one list from then on.
     */
    public void setChildren(List<QaBean> children) {
        this.children = children;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Although declared down here, this field is part of the serialised state like the fields at
     * the top.
     */
    public boolean canDelete;

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public long commentId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long total;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * The adapter maps this value to a layout, so every level value in use needs a layout
     * registered for it, or the adapter has no row layout for that item.
     */
    @Override
    public int getItemType() {
        return level;
    }
}
