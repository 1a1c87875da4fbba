/*
 * Data holder for one appointment, used by both the list page and the detail payload; appointedAt
 * is numeric while createdAt is a String.
 */
package com.renrevia.app.folk.common.mentality.bean;

public class AppointmentBean {
    public String name;
    public String cellPhone;
    public String icon;
    public String title;
    public long appointedAt;
    public String createdAt;
    public String content;
    public String serviceTypeDesc;
    public String contentTypeDesc;
    public Attachments attachment;
    public int replyTotal;
    public int replyUnchecked;
    public long id;
}
