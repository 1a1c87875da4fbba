/*
 * The friend id and remark string are fixed through the constructor alongside the session id;
 * there are no setters, so each change needs a new object.
 */
package com.renrevia.app.folk.common.net.param;

/** 好友备注：friendId 的好友在本人通讯录里的备注 */
public class FriendRemarkParam extends SessionParam {
    private long friendId;
    private String friendRemark;

    public FriendRemarkParam(String sessionId, long friendId, String friendRemark) {
        super(sessionId);
        this.friendId = friendId;
        this.friendRemark = friendRemark;
    }
}
