/*
 * Carries a session id with an image string, an int type and a url string, each set through its
 * own setter. Unset strings stay null and type stays 0.
 */
package com.renrevia.app.folk.common.net.param.bussiness;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class QRcodeUplodeParam extends SessionParam {
    private String img;
    private int type;
    private String url;

    public QRcodeUplodeParam(String sessionId) {
        super(sessionId);
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
