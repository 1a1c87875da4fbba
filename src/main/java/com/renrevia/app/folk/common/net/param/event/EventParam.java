/*
 * Holds a long activity id with the session given to SessionParam; callers set the id after
 * construction, otherwise it reads 0.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class EventParam extends SessionParam {

    private long activityId;

    public EventParam(String session) {
        super(session);
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }
}
