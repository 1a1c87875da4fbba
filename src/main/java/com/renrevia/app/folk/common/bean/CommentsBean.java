/*
 * Carries one comment's content, author name, creation time and icon as read-only strings, plus a
 * public starsDesc string field. The class is Serializable.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

public class CommentsBean implements Serializable {
    public String starsDesc;
    private String content;
    private String name;
    private String createdAt;
    private String icon;

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getIcon() {
        return icon;
    }
}
