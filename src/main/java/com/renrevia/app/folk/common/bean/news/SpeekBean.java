/*
 * Holds a single content string, read through getContent and never set in this class.
 */
package com.renrevia.app.folk.common.bean.news;

public class SpeekBean {
    private String content;

    public String getContent() {
        return content;
    }
}
