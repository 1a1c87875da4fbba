/*
 * Holds an info id as a String rather than a number, together with the session passed to
 * SessionParam; the id is null until it is set.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class InfoCollectParam extends SessionParam {

    private String infoId;

    public InfoCollectParam(String session) {
        super(session);
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }
}
