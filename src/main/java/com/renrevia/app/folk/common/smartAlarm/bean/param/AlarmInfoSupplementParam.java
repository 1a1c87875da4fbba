/*
 * Request parameters that add text content, an attachment list, a latitude and longitude kept as
 * strings, location and address text, an int type and a long policeId to SessionParam's session.
 * Values are only written through setters. Anything left unset keeps its Java default: null for
 * the strings and the list, 0 for type and policeId.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.param;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

public class AlarmInfoSupplementParam extends SessionParam {
    private String content;
    private List<Attachment> attachments;
    private String latitude;
    private String longitude;
    private String location;
    private String address;
    private int type;
    private long policeId;

    /**
     * The session is handed straight to SessionParam's constructor, and every other field is
     * filled afterwards through the setters.
     */
    public AlarmInfoSupplementParam(String session) {
        super(session);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPoliceId(long policeId) {
        this.policeId = policeId;
    }
}
