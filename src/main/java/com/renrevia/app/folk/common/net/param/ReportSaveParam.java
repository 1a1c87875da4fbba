/*
 * Describes a report to save: text, attachment list, a location string, latitude and longitude as
 * strings, and an int term id, each set through its own setter.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;
import java.util.List;

public class ReportSaveParam extends SessionParam {
    private List<Attachment> attachment;
    private String content;
    /**
     * The coordinates are strings, so any parsing or format rule lies with whoever fills them;
     * nothing here checks them.
     */
    private String latitude;
    private String location;
    private String longitude;
    private int termId;

    public ReportSaveParam(String sessionId) {
        super(sessionId);
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }
}
