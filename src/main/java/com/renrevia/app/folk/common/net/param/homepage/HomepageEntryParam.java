/*
 * Extends OffsetParam with a category string, an int tagId and a hasMore flag, and the session id
 * and offset come through the constructor.
 */
package com.renrevia.app.folk.common.net.param.homepage;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class HomepageEntryParam extends OffsetParam {
    /**
     * hasMore is the only field here with a getter, so callers can read it back after setting it,
     * and it starts false.
     */
    private boolean hasMore;
    private String category;
    private int tagId;

    public HomepageEntryParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
