/*
 * Extends BaseCommentParam with an int activity id; the session goes to the superclass
 * constructor, and the id stays 0 until it is set.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.BaseCommentParam;

public class EventCommentParam extends BaseCommentParam {

    private int activityId;

    public EventCommentParam(String session) {
        super(session);
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }
}
