/*
 * Holds a push's type, entity id, icon, voice, title, description, url and content, plus an IM SDK
 * message and an alert flag. Only msg and alert have setters; the other fields have getters only
 * and nothing in the class assigns them, so msg stays null until setMsg runs.
 */
package com.tencent.qcloud.uikit.common.Bean;

import com.tencent.imsdk.TIMMessage;

public class DataBeanImPush {
    private int type;
    private long entityId;
    private String icon;
    private String voice;
    private String title;
    private String desc;
    private String url;
    private String content;
    private TIMMessage msg;
    private boolean alert;

    public int getType() {
        return type;
    }

    public long getEntityId() {
        return entityId;
    }

    public String getIcon() {
        return icon;
    }

    public String getVoice() {
        return voice;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public TIMMessage getMsg() {
        return msg;
    }

    public void setMsg(TIMMessage msg) {
        this.msg = msg;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }
}
