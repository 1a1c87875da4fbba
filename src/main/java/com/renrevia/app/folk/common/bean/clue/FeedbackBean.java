/*
 * Holds one feedback submission with location, status, submitter, contact and content text, plus
 * attachment lists of FileBean items. It implements Serializable and has getters only, so none of
 * its values are set by this class's own methods.
 */
package com.renrevia.app.folk.common.bean.clue;

import com.renrevia.app.folk.common.bean.FileBean;

import java.io.Serializable;
import java.util.List;

public class FeedbackBean implements Serializable {
    /**
     * Latitude and longitude are strings, so nothing here parses or range-checks them.
     */
    private String latitude;
    private String longitude;
    private int status;
    /**
     * status is the int code and statusDes is its text; they are stored separately and nothing
     * here keeps them in step.
     */
    private String statusDes;
    private String type;
    private int anonymous;
    private String phone;
    private String submitUser;
    private String createdAt;
    private String content;
    private List<FileBean> attachmentMp3;
    private List<FileBean> cluePictureArr;
    private long id;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public String getType() {
        return type;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public String getPhone() {
        return phone;
    }

    public String getSubmitUser() {
        return submitUser;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getContent() {
        return content;
    }

    public List<FileBean> getAttachmentMp3() {
        return attachmentMp3;
    }

    public List<FileBean> getCluePictureArr() {
        return cluePictureArr;
    }

    public long getId() {
        return id;
    }
}
