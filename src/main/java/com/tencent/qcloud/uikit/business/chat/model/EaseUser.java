package com.tencent.qcloud.uikit.business.chat.model;

/**
 * 聊天联系人：IM账号、昵称、头像、备注、应用内用户id、索引首字母
 */
public class EaseUser {

    private String username;
    private String nick;
    private String avatar;
    private String tImUserId;
    private long myAppUserId;
    private String userRemark;
    private String initialLetter;

    /**
     * @param username IM账号，同时作为默认用户名
     */
    public EaseUser(String username) {
        this.username = username;
        this.tImUserId = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String gettImUserId() {
        return tImUserId;
    }

    public void settImUserId(String tImUserId) {
        this.tImUserId = tImUserId;
    }

    public long getMyAppUserId() {
        return myAppUserId;
    }

    public void setMyAppUserId(long myAppUserId) {
        this.myAppUserId = myAppUserId;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
