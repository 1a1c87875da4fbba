/*
 * Carries an activityId and userId with a list of named option groups, and each group holds a list
 * of long ids.
 */
package com.renrevia.app.folk.common.net.param.group.event;

import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class ActivityParam extends SessionParam {
    /**
     * options is public with no setter, so it is null until a caller assigns a list.
     */
    public List<Option> options;
    private long activityId;
    private long userId;

    public ActivityParam(String sessionId) {
        super(sessionId);
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Groups a name with a list of long ids, and both are public fields with no constructor logic.
     */
    public static class Option {
        public List<Long> ids;
        public String name;
    }
}
