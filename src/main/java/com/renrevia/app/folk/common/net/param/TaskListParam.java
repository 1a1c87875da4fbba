/*
 * Adds an int status to the session id and offset passed to OffsetParam.
 */
package com.renrevia.app.folk.common.net.param;

public class TaskListParam extends OffsetParam {
    private int status;

    public TaskListParam(String sessionId, int offset, int status) {
        super(sessionId, offset);
        this.status = status;
    }
}
