/*
 * Attachment entry created with a URL. content can be set afterwards, while remarks has no setter
 * and stays null unless written from outside.
 */
package com.renrevia.app.folk.common.bean.news;

public class AttachArrBean {
    private String content;
    private String url;
    private String remarks;

    public AttachArrBean(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getRemarks() {
        return remarks;
    }
}
