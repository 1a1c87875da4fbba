/*
 * Request body for replying to a consultation: the session via SessionParam, the reply content,
 * attachments and the target id as a long.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class PolicyConsultationReplyCreateRequestBean extends SessionParam {

    public String content;
    public Attachments attachment;
    public long id;

    public PolicyConsultationReplyCreateRequestBean(String session) {
        super(session);
    }
}
