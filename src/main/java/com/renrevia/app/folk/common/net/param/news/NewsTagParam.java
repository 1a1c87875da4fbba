/*
 * Pairs an int tag id with the session handed to SessionParam; the id reads 0 until setTagId runs.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class NewsTagParam extends SessionParam {

    private int tagId;

    public NewsTagParam(String session) {
        super(session);
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
