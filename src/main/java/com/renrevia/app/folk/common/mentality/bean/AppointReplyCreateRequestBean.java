/*
 * Request body for replying to an existing appointment, picked by id, with text and attachments,
 * plus the session id passed to SessionParam.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class AppointReplyCreateRequestBean extends SessionParam {
    public long id;
    public String content;
    public Attachments attachment;

    public AppointReplyCreateRequestBean(String sessionId) {
        super(sessionId);
    }
}
