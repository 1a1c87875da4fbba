/*
 * Pairs an activityId with an int value under the caller's session, and neither value is checked
 * on the way in.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class EventCollectParam extends SessionParam {
    private long activityId;
    private int value;

    public EventCollectParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
