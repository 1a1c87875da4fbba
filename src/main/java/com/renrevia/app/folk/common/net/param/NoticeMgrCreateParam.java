/*
 * Describes a notice to create: title, content, images, a dept string, and three target lists of
 * admins, regions and users, each made of TargetParam ids.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;
import java.util.List;

public class NoticeMgrCreateParam extends SessionParam {
    /**
     * Every list is stored by reference and stays null until its setter runs, so an unset target
     * list is null rather than empty.
     */
    private List<TargetParam> admins;
    private String content;
    private List<Attachment> images;
    private List<TargetParam> regions;
    private String title;
    private List<TargetParam> users;
    private String dept;

    public NoticeMgrCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setAdmins(List<TargetParam> admins) {
        this.admins = admins;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public void setRegions(List<TargetParam> regions) {
        this.regions = regions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsers(List<TargetParam> users) {
        this.users = users;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }
}
