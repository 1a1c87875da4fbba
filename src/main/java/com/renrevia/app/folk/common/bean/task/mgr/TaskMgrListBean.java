/*
 * One row of a task list: id, title, brief, times, priority, status and admin status codes with
 * descriptions, a mode code and voice attachments. voices is the only field with a setter, so it
 * is the only one that can be replaced after the object is filled.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class TaskMgrListBean {
    private long id;
    private List<Attachment> voices;
    private String priorityDesc;
    private int priority;
    private String title;
    private String brief;
    private String deadline;
    private String statusDesc;
    /**
     * mode, status and adminStatus are raw ints with no constants or checks here.
     */
    private int mode;
    private String startTime;
    private int status;
    private int adminStatus;

    public long getId() {
        return id;
    }

    public List<Attachment> getVoices() {
        return voices;
    }

    public void setVoices(List<Attachment> voices) {
        this.voices = voices;
    }

    public String getPriorityDesc() {
        return priorityDesc;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public int getMode() {
        return mode;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getAdminStatus() {
        return adminStatus;
    }
}
