/*
 * Read-only version check result: a url, a tip text and a raw int upgrade code.
 */
package com.renrevia.app.folk.common.bean.task;

public class VersonCheckBean {
    private String url;
    private int upgrade;
    private String tip;

    public String getUrl() {
        return url;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getTip() {
        return tip;
    }
}
