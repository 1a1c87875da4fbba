/*
 * Holds one task entry: title, brief, status, level, type, mode, dates, voice attachments and an
 * admin status, plus int constants for status and mode values. equals and hashCode cover the same
 * fourteen fields, including startTime and adminStatus, which are declared below them. Two beans
 * are therefore equal exactly when every field matches, and equal beans always hash alike, as
 * hash-based collections require.
 */
package com.renrevia.app.folk.common.bean.task;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class TaskListBean {

    /**
     * Status codes run from 0 to 4. setStatus accepts any int, so nothing here keeps status within
     * this set.
     */
    public static final int STATUS_UNCLAIMED = 0;
    public static final int STATUS_RECEIVED = 1;
    public static final int STATUS_HAVE_IN_HAND = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_TIME_OUT = 4;

    /**
     * Only one mode constant is defined; getMode returns whatever int was set, including values
     * with no constant.
     */
    public static final int MODE_VOICE = 1;

    private String title;
    private String brief;
    private int status;
    private long id;
    private int taskLevel;
    private String statusDesc;
    private String createAt;
    private int type;
    private String cutoffAt;
    private String taskLevelDesc;
    private int mode;
    private List<Attachment> voices;
    private int adminStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCutoffAt() {
        return cutoffAt;
    }

    public void setCutoffAt(String cutoffAt) {
        this.cutoffAt = cutoffAt;
    }

    public String getTaskLevelDesc() {
        return taskLevelDesc;
    }

    public void setTaskLevelDesc(String taskLevelDesc) {
        this.taskLevelDesc = taskLevelDesc;
    }

    public List<Attachment> getVoices() {
        return voices;
    }

    public void setVoices(List<Attachment> voices) {
        this.voices = voices;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once. The getClass check means an instance of a
        // subclass never equals a TaskListBean, even with identical fields.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TaskListBean that = (TaskListBean) o;

        if (status != that.status) return false;
        if (id != that.id) return false;
        if (taskLevel != that.taskLevel) return false;
        if (type != that.type) return false;
        if (mode != that.mode) return false;
        if (adminStatus != that.adminStatus) return false;
        // A nullable field counts as equal when both sides are null or when equals holds, so null
        // and an empty string differ.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (brief != null ? !brief.equals(that.brief) : that.brief != null) return false;
        if (statusDesc != null ? !statusDesc.equals(that.statusDesc) : that.statusDesc != null)
            return false;
        if (createAt != null ? !createAt.equals(that.createAt) : that.createAt != null)
            return false;
        if (cutoffAt != null ? !cutoffAt.equals(that.cutoffAt) : that.cutoffAt != null)
            return false;
        if (taskLevelDesc != null ? !taskLevelDesc.equals(that.taskLevelDesc) : that.taskLevelDesc != null)
            return false;
        // List equality checks size and then compares elements in order with their own equals, so
        // the result also depends on how Attachment defines equality.
        if (voices != null ? !voices.equals(that.voices) : that.voices != null) return false;
        return startTime != null ? startTime.equals(that.startTime) : that.startTime == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal beans produce equal hashes; a null field
        // contributes 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (brief != null ? brief.hashCode() : 0);
        result = 31 * result + status;
        // Folds the 64-bit id into 32 bits by XORing its high and low halves. id 5 gives 5, while
        // id 4294967296 (high half 1, low half 0) gives 1.
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + taskLevel;
        result = 31 * result + (statusDesc != null ? statusDesc.hashCode() : 0);
        result = 31 * result + (createAt != null ? createAt.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (cutoffAt != null ? cutoffAt.hashCode() : 0);
        result = 31 * result + (taskLevelDesc != null ? taskLevelDesc.hashCode() : 0);
        result = 31 * result + mode;
        result = 31 * result + (voices != null ? voices.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        // Each step multiplies the running total by 31 and adds the next field, so field order
        // affects the hash; int overflow simply wraps around.
        result = 31 * result + adminStatus;
        return result;
    }

    /**
     * Declared after equals and hashCode but still part of both.
     */
    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getAdminStatus() {
        return adminStatus;
    }

    public void setAdminStatus(int adminStatus) {
        this.adminStatus = adminStatus;
    }
}
