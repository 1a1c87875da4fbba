/*
 * Read-only summary of a task: text content, creation time as a string, and a list of attachments
 * that stays null if not filled.
 */
package com.renrevia.app.folk.common.bean.task;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class TaskSummary {
    private String content;
    private List<Attachment> attachments;
    private String createdAt;

    public String getContent() {
        return content;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
