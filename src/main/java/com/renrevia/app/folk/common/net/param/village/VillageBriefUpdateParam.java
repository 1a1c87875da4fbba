/*
 * Request parameter that adds a village brief text to the session id, which is passed straight to
 * the SessionParam constructor.
 */
package com.renrevia.app.folk.common.net.param.village;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class VillageBriefUpdateParam extends SessionParam {
    private String brief;

    public VillageBriefUpdateParam(String sessionId){
        super(sessionId);
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
