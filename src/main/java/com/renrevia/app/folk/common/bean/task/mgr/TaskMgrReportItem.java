/*
 * Read-only record of one report: the poster's name, icon and region, the text content, the
 * creation time and a list of attachments. All values are strings except the attachment list,
 * which stays null if not filled.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class TaskMgrReportItem {
    private String posterIcon;
    private String posterName;
    private String posterRegion;
    private String content;
    private List<Attachment> attachments;
    private String createdAt;

    public String getPosterIcon() {
        return posterIcon;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterRegion() {
        return posterRegion;
    }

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
