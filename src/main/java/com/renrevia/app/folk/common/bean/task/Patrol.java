/*
 * Start and end times of a patrol, kept as unparsed strings with getters only.
 */
package com.renrevia.app.folk.common.bean.task;

public class Patrol {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
