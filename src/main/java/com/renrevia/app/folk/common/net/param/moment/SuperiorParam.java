/*
 * Adds a category id, a keyword and a hasMore flag to the session and offset forwarded to
 * OffsetParam.
 */
package com.renrevia.app.folk.common.net.param.moment;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class SuperiorParam extends OffsetParam {

    private int categoryId;
    /**
     * hasMore begins true, so isHasMore returns true on a fresh instance until setHasMore(false)
     * is called.
     */
    private boolean hasMore = true;

    private String keyword;

    public SuperiorParam(String session, int offset) {
        super(session, offset);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
