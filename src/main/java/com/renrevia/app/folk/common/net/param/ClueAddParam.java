/*
 * Gathers one clue submission: a phone string, an int anonymous value, position strings, an id,
 * text content and attachments. The constructor takes sessionId fifth, between latitude and id,
 * and hands it to SessionParam.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import java.util.List;

public class ClueAddParam extends SessionParam {
    private String phone;
    private int anonymous;
    private String longitude;
    private String latitude;
    /**
     * Boxed Long, so callers may pass null here.
     */
    private Long id;
    private String content;
    private List<AttachArrBean> attachments;

    public ClueAddParam(String phone, int anonymous, String longitude, String latitude, String sessionId, Long id, String content, List<AttachArrBean> attachments) {
        super(sessionId);
        this.phone = phone;
        this.anonymous = anonymous;
        this.longitude = longitude;
        this.latitude = latitude;
        this.id = id;
        this.content = content;
        this.attachments = attachments;
    }
}
