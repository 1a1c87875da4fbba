/*
 * One advice entry with its author, content, reply counters and an anonymous flag stored as an
 * int. Most fields have both accessors, but category can only be set and newReplyCount can only be
 * read. usericon and reply are public fields with no accessors, and they are kept separately from
 * icon and replyTotal.
 */
package com.renrevia.app.folk.common.bean.policy;

import java.io.Serializable;

public class PolicyAdviceBean implements Serializable {
    private long id;
    private String createdAt;
    private int category;
    private long userId;
    private String icon;
    private String username;
    private int replyTotal;
    private String content;
    /**
     * anonymous is an int passed through unchanged, and nothing here checks which values are
     * allowed.
     */
    private int anonymous;
    public String usericon;
    public int reply;
    /**
     * newReplyCount has no setter. It stays zero unless something writes the field directly.
     */
    private int newReplyCount;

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

    public void setCategory(int category) {
        this.category = category;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getNewReplyCount() {
        return newReplyCount;
    }
}
