/*
 * Holds an int array of tagIds with the session id, and the array is stored by reference rather
 * than copied.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class NewsTagsParam extends SessionParam {
    private int[] tagIds;

    public NewsTagsParam(String sessionId) {
        super(sessionId);
    }

    public void setTagIds(int[] tagIds) {
        this.tagIds = tagIds;
    }
}
