/*
 * The session id and task id are fixed at construction; the offset is optional and stays 0 unless
 * set.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionAndTaskIdParam extends SessionParam {
    private long taskId;
    private int offset;

    public SessionAndTaskIdParam(String sessionId, long taskId) {
        super(sessionId);
        this.taskId = taskId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
