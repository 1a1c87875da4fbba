/*
 * Holds address, brief, attachment images, duties, icon, id, job, name, phone, an opened flag and
 * a userId, mixing public fields with private fields behind getters. It implements Serializable,
 * so an OrgBean can go through Java serialization as long as its field values can too.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.bean.Attachment;
import java.io.Serializable;
import java.util.List;

public class OrgBean implements Serializable {
    public String address;
    public AttachmentBean attachment;
    public String brief;
    private String duties;
    private String icon;
    private long id;
    private String job;
    private String name;
    private String phone;
    /**
     * The only field with a setter, so it is the one value callers change after the bean is
     * filled.
     */
    private boolean opened;
    /**
     * A boxed Long, so it can be null, unlike the primitive id, which reads 0 when unset.
     */
    public Long userId;

    public String getDuties() {
        return duties;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    /**
     * Serializable because OrgBean holds it as a field; serializing an OrgBean whose attachment
     * could not be serialized would fail.
     */
    public static class AttachmentBean implements Serializable {
        public List<Attachment> images;
    }
}
