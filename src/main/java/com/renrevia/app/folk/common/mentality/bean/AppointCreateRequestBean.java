/*
 * Request body for creating an appointment, with text, type codes, consultant id, attachments and
 * a time string, plus the session id passed to SessionParam.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class AppointCreateRequestBean extends SessionParam {
    public String title;
    public String content;
    public int serviceType;
    public int consultantId;
    public Attachments attachment;
    public String appointedAt;
    public int contentType;

    public AppointCreateRequestBean(String sessionId) {
        super(sessionId);
    }
}
