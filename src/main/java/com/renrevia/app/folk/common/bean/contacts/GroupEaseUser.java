/*
 * Extends the chat library's EaseUser with group-member state: a delete flag, a numeric user id
 * and an owner flag, which stay false or 0 until set.
 */
package com.renrevia.app.folk.common.bean.contacts;

import com.tencent.qcloud.uikit.business.chat.model.EaseUser;

public class GroupEaseUser extends EaseUser {

    private boolean isDelete = false;
    private long userId;
    /**
     * Public and also reachable through isOwner and setOwner; both ways read and write this one
     * field.
     */
    public boolean isOwner = false;

    public GroupEaseUser(String username) {
        super(username);
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
