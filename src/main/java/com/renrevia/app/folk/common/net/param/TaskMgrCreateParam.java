/*
 * Gathers what is needed to create a task: title, content, start and deadline times, two reminder
 * choices, priority, a track flag, image and voice attachments, and target lists of regions,
 * admins and users. The string constants name the reminder choices and are grouped into two
 * arrays. Every field is filled by setters after the session-only constructor, and the lists stay
 * null until they are set.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class TaskMgrCreateParam extends SessionParam{

    public static final String REMIND_CATEGORY_NONE = "None";
    public static final String REMIND_CATEGORY_HALF_HOUR = "HalfHour";
    public static final String REMIND_CATEGORY_ONE_HOUR = "OneHour";
    public static final String REMIND_CATEGORY_TWO_HOUR = "TwoHour";
    public static final String REMIND_CATEGORY_ONE_DAY = "OneDay";
    /**
     * Four options, indexed 0 to 3: None, HalfHour, OneHour, OneDay; TwoHour is left out here, and
     * OneDay is left out of DEADLINE_REMIND_CATEGORIES.
     */
    public static final String[] REMIND_CATEGORIES={
            REMIND_CATEGORY_NONE, REMIND_CATEGORY_HALF_HOUR, REMIND_CATEGORY_ONE_HOUR,REMIND_CATEGORY_ONE_DAY
    };
    /**
     * 截止时间的提醒类型
     */
    public static final String[] DEADLINE_REMIND_CATEGORIES={
        REMIND_CATEGORY_NONE, REMIND_CATEGORY_HALF_HOUR, REMIND_CATEGORY_ONE_HOUR,REMIND_CATEGORY_TWO_HOUR
    };


    private String title, content;
    //时间(到分钟)
    private String startTime,deadline;
    //时间提醒
    private String remindType=REMIND_CATEGORY_NONE;
    /**
     * Both reminder fields start as REMIND_CATEGORY_NONE, so an object built without choosing a
     * reminder carries None rather than null.
     */
    private String remindDeadLineType=REMIND_CATEGORY_NONE;
    //紧急程度
    private int priority;
    //是否记录轨迹
    private int track;

    /**
     * Images and voices are kept as separate attachment lists; the setters store the given list
     * reference as is, so later changes the caller makes to that list show up here.
     */
    private List<Attachment> images;
    private List<Attachment> voices;

    /**
     * Three target lists of TargetParam, for regions, admins and users; any of them stays null if
     * never set.
     */
    private List<TargetParam> regions;
    private List<TargetParam> admins;
    private List<TargetParam> users;

    public TaskMgrCreateParam(String sessionId) {
        super(sessionId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }
    public String getRemindDeadLineType() {
        return remindDeadLineType;
    }

    /**
     * The parameter is named remindType, but it writes remindDeadLineType and leaves the other
     * reminder field unchanged.
     */
    public void setRemindDeadLineType(String remindType) {
        this.remindDeadLineType = remindType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public List<Attachment> getImages() {
        return images;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public List<Attachment> getVoices() {
        return voices;
    }

    public void setVoices(List<Attachment> voices) {
        this.voices = voices;
    }

    public List<TargetParam> getRegions() {
        return regions;
    }

    public void setRegions(List<TargetParam> regions) {
        this.regions = regions;
    }

    public List<TargetParam> getAdmins() {
        return admins;
    }

    public void setAdmins(List<TargetParam> admins) {
        this.admins = admins;
    }

    public List<TargetParam> getUsers() {
        return users;
    }

    public void setUsers(List<TargetParam> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // Includes title, content, deadline, priority, track and the five lists; startTime and
        // both reminder fields are not part of the text.
        return "TaskMgrCreateParam{" +
               "title='" + title + '\'' +
               ", content='" + content + '\'' +
               ", deadline='" + deadline + '\'' +
               ", priority=" + priority +
               ", track=" + track +
               ", images=" + images +
               ", voices=" + voices +
               ", regions=" + regions +
               ", admins=" + admins +
               ", users=" + users +
               '}';
    }
}
