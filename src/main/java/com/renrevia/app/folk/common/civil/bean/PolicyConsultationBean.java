/*
 * Serializable record of one policy consultation: asker details, content, attachments, creation
 * time as a long, and total and unchecked reply counts.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;

import java.io.Serializable;

public class PolicyConsultationBean implements Serializable {

    public int id;
    public String icon;
    public String name;
    public String cellPhone;
    public String content;
    public Attachments attachment;
    public long createdAt;
    public int replyTotal;
    public int replyUnchecked;
    public String contentTypeDesc;
}
