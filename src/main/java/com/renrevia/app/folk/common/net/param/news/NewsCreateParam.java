/*
 * Builds a news item from a title, content, cell phone, int classification, moduleId, action
 * string and list of Attachment objects. editor and source are public fields, and the rest go
 * through setters after the session id is given.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;
import java.util.List;

public class NewsCreateParam extends SessionParam {
    /**
     * editor and source have no setters, so they stay null unless a caller assigns them directly.
     */
    public String editor;
    private String action;
    /**
     * attachments keeps the caller's list reference.
     */
    private List<Attachment> attachments;
    private String cellPhone;
    /**
     * classification is stored as any int the caller passes, and it reads as 0 if never set.
     */
    private int classification;
    private String content;
    private long moduleId;
    private String title;
    public String source;

    public NewsCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
