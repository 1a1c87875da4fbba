/*
 * Bundles one new feed post in a single constructor call: session id, coordinates and phone as
 * strings, text, a question id, an anonymous int, and image and audio file lists.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.FileBean;
import java.util.List;

public class FeedAddParam extends SessionParam {
    private String longitude;
    private String latitude;
    private String phone;
    private String content;
    private int questionId;
    private int anonymous;
    private List<FileBean> images;
    private List<FileBean> audios;

    /**
     * Stores each argument as given, with no checks. Both lists are kept by reference, so later
     * changes the caller makes to them show in this object.
     */
    public FeedAddParam(String sessionId, String longitude, String latitude, String phone, String content, int questionId, int anonymous, List<FileBean> images, List<FileBean> audios) {
        super(sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
        this.phone = phone;
        this.content = content;
        this.questionId = questionId;
        this.anonymous = anonymous;
        this.images = images;
        this.audios = audios;
    }
}
