/*
 * Read-only details of one task: text, timing, status codes with matching descriptions,
 * attachments split into images, files and voices, locations, and a Patrol. Only getters exist, so
 * nothing here changes the fields. Numeric codes such as status, type, track and geo are raw ints
 * with no constants or validation.
 */
package com.renrevia.app.folk.common.bean.task;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class TaskDetailBean {
    private int status;
    /**
     * This is an int rather than a boolean, so callers must compare it to specific values; when
     * unset it reads 0.
     */
    private int summaryPosted;
    private int adminStatus;
    private Patrol patrol;
    private String taskLevelDesc;
    private String title;
    private String remindTypeDesc;
    private String remindDeadLineTypeDesc;
    private String startTime;
    private String cutoffAt;
    private String statusDesc;
    private int taskLevel;
    private String content;
    /**
     * There are three separate Attachment lists. Any of them, like locations, stays null when not
     * filled, so callers check before iterating.
     */
    private List<Attachment> imageList;
    private List<Attachment> attachmentList;
    private List<TaskLocation> locations;
    private int track;
    private List<Attachment> voices;
    private int geo;
    /**
     * id is a long while number is a separate string; the two are kept independently.
     */
    private long id;
    private String number;
    private int type;

    public int getStatus() {
        return status;
    }

    public int getSummaryPosted() {
        return summaryPosted;
    }

    public int getAdminStatus() {
        return adminStatus;
    }

    public Patrol getPatrol() {
        return patrol;
    }

    public String getTaskLevelDesc() {
        return taskLevelDesc;
    }

    public String getTitle() {
        return title;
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

    public String getCutoffAt() {
        return cutoffAt;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public String getContent() {
        return content;
    }

    public List<Attachment> getImageList() {
        return imageList;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<TaskLocation> getLocations() {
        return locations;
    }

    public int getTrack() {
        return track;
    }

    public List<Attachment> getVoices() {
        return voices;
    }

    public int getGeo() {
        return geo;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
