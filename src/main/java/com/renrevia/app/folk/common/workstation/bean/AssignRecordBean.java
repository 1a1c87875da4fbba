/*
 * One assignment record: the entity it refers to, user, read flag, texts, string timestamps,
 * attachment and icon.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class AssignRecordBean {
    public int entityCategory;
    public long entityId;
    public long userId;
    public int isRead;
    public int id;
    public String name;
    public String status;
    public String title;
    public String content;
    public String assignCreatedAt;
    public String createdAt;
    public AttachmentData attachment;
    public String icon;
}
