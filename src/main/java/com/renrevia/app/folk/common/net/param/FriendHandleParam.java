/*
 * Answers one friend application: friendApplyId picks the application, and status holds
 * STATUS_AGREE (1) or STATUS_REFUSE (2).
 */
package com.renrevia.app.folk.common.net.param;

public class FriendHandleParam extends SessionParam {

    public static final int STATUS_REFUSE = 2;
    public static final int STATUS_AGREE = 1;
    private long friendApplyId;
    /**
     * Defaults to 0, which matches neither constant, so it carries no answer until setStatus is
     * called.
     */
    private int status;

    public FriendHandleParam(String sessionId) {
        super(sessionId);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFriendApplyId() {
        return friendApplyId;
    }

    public void setFriendApplyId(long friendApplyId) {
        this.friendApplyId = friendApplyId;
    }
}
