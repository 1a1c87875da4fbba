/*
 * Request body for posting a consultation. It carries the session through SessionParam, plus
 * content, anonymous and contentType as ints, and attachments.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class PolicyConsultationCreateRequestBean extends SessionParam {

    public String content;
    public int anonymous;
    public int contentType;

    public Attachments attachment;

    public PolicyConsultationCreateRequestBean(String session) {
        super(session);
    }
}
