/*
 * The session id, task id and status are fixed at construction. adminStatus is optional and stays
 * 0 unless setAdminStatus is called.
 */
package com.renrevia.app.folk.common.net.param;

public class TaskStatusParam extends SessionParam {
    private long taskId;
    private int status;
    private int adminStatus;

    public TaskStatusParam(String sessionId, long taskId, int status) {
        super(sessionId);
        this.taskId = taskId;
        this.status = status;
    }

    public void setAdminStatus(int adminStatus) {
        this.adminStatus = adminStatus;
    }
}
