/*
 * Plain data holder with public fields for one entry: id, content, tag, reply total, user name,
 * creation time text and icon.
 */
package com.renrevia.app.folk.common.sari.bean;

public class DisasterBean {
    public long id;
    public String content;
    public String tag;
    public int replyTotal;
    public String username;
    public String createdAt;
    public String icon;
}
