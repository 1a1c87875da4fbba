/*
 * Read-only friend application entry: its own id, the posting user's id, that user's name and
 * icon, a message and an int status code.
 */
package com.renrevia.app.folk.common.bean.user;

public class FriendApplyBean {
    private long id;
    private int status;
    private long postUserId;
    private String username;
    private String icon;
    private String content;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getPostUserId() {
        return postUserId;
    }

    public String getUsername() {
        return username;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
