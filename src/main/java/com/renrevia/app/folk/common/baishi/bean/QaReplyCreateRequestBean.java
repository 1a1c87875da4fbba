/*
 * Builds the request body for replying to an entry whose id goes in id, with the attachment preset
 * to an empty object.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class QaReplyCreateRequestBean extends SessionParam {

    public long id;
    public String content;
    public Attachments attachment;

    public QaReplyCreateRequestBean(String sessionId) {
        super(sessionId);
        attachment = new Attachments();
    }
}
