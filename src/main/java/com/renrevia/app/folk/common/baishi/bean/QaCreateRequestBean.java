/*
 * Builds the request body for posting a new entry; the session id goes to the parent class,
 * category is preset to the Baishi category, and attachment starts as an empty object instead of
 * null.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class QaCreateRequestBean extends SessionParam {

    public long communityId, category;
    public int contentType;
    public String content, phone;
    public Attachments attachment;
    public int anonymous;

    public QaCreateRequestBean(String sessionId) {
        super(sessionId);
        // Category_Baishi is a non-final static, so its value is copied when the bean is built,
        // and a later change affects only beans built after it.
        category = TypesDesc.Category_Baishi;
        attachment = new Attachments();
    }
}
