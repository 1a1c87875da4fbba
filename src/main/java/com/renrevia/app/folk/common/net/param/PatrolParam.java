/*
 * Adds a task id and a keyword to OffsetParam, passing the session id and offset to that
 * constructor first.
 */
package com.renrevia.app.folk.common.net.param;

public class PatrolParam extends OffsetParam {
    private long taskId;
    private String keyword;

    public PatrolParam(String sessionId, long taskId, int offset, String keyword) {
        super(sessionId, offset);
        this.taskId = taskId;
        this.keyword = keyword;
    }
}
