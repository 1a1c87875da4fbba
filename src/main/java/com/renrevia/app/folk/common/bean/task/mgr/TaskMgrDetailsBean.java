/*
 * Read-only details of one task from the management side. It holds the task's text, timing,
 * priority and status with their descriptions, and its images, attachments, voices and locations.
 * It also nests paged report and action lists as TaskMgrReport and TaskMgrAction, each carrying
 * its own offset.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskLocation;

import java.util.List;

public class TaskMgrDetailsBean {
    private String priorityDesc;
    private String title;
    private String brief;
    private String remindTypeDesc;
    private String remindDeadLineTypeDesc;
    private String startTime;
    private String deadline;
    private String statusDesc;
    /**
     * priority and status are raw ints, each paired with a description string that is filled
     * separately; nothing here keeps code and text in step.
     */
    private int priority;
    private String content;
    private List<Attachment> images;
    private List<Attachment> attachments;
    private List<TaskLocation> locations;
    private int status;
    private List<Attachment> voices;
    /**
     * Stays null when not filled, so callers check before reading reports or actions.
     */
    private TaskMgrReport report;
    private TaskMgrAction action;
    /**
     * track and geo are plain ints, as in TaskDetailBean; no constants limit them.
     */
    private int track;
    private int geo;

    public String getPriorityDesc() {
        return priorityDesc;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getRemindTypeDesc() {
        return remindTypeDesc;
    }

    public String getRemindDeadLineTypeDesc() {
        return remindDeadLineTypeDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public int getPriority() {
        return priority;
    }

    public String getContent() {
        return content;
    }

    public List<Attachment> getImages() {
        return images;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<TaskLocation> getLocations() {
        return locations;
    }

    public int getStatus() {
        return status;
    }

    public List<Attachment> getVoices() {
        return voices;
    }

    public TaskMgrReport getReport() {
        return report;
    }

    public TaskMgrAction getAction() {
        return action;
    }

    public int getTrack() {
        return track;
    }

    public int getGeo() {
        return geo;
    }
}
