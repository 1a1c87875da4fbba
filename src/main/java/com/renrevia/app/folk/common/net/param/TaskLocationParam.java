/*
 * Pairs a session id with a long task id, fixed at construction.
 */
package com.renrevia.app.folk.common.net.param;

public class TaskLocationParam extends SessionParam {
    private long taskId;

    public TaskLocationParam(String sessionId, long taskId) {
        super(sessionId);
        this.taskId = taskId;
    }
}
