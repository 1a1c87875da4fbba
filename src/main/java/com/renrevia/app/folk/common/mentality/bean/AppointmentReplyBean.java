/*
 * One appointment reply, listed by the detail data and reply pages; Serializable, so Bundles can
 * carry it.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;

public class AppointmentReplyBean implements Serializable {
    public String content;
    public String postUserName;
    public String postUserIcon;
    public String createdAt;
    public Attachments attachment;
}
