/*
 * Request parameters holding a session string, which goes to SessionParam's constructor, plus a
 * long policeId that callers set and read through plain accessors.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class AlarmEndParam extends SessionParam {
    long policeId;
    public AlarmEndParam(String session) {
        super(session);
    }

    public long getPoliceId() {
        return policeId;
    }

    public void setPoliceId(long policeId) {
        this.policeId = policeId;
    }
}
