package com.tencent.qcloud.uikit.business.session.model;

/**
 * 会话列表中的一项
 */
public class SessionInfo {

    private String peer;
    private boolean group;
    private String title;
    private String myAppChatId;
    private long unRead;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 群在应用服务器上的id（群会话）；为空表示本地没有该群的资料
     */
    public String getMyAppChatId() {
        return myAppChatId;
    }

    public void setMyAppChatId(String myAppChatId) {
        this.myAppChatId = myAppChatId;
    }

    public long getUnRead() {
        return unRead;
    }

    public void setUnRead(long unRead) {
        this.unRead = unRead;
    }
}
