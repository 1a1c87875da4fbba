/*
 * Carries a session id, task id and report text fixed at construction, plus an image list added
 * later through setImages.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;
import java.util.List;

public class TaskReportParam extends SessionParam {
    private long taskId;
    private String content;
    /**
     * Stays null if setImages is never called; the list passed in is stored by reference.
     */
    private List<Attachment> images;

    public TaskReportParam(String sessionId, long taskId, String content) {
        super(sessionId);
        this.taskId = taskId;
        this.content = content;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }
}
