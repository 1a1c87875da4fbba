/*
 * Paged search parameters scoped by department and group, with a search type, code and keyword,
 * plus a hasMore flag that callers read and set between pages.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class SearchRequestBean extends OffsetParam {
    public SearchRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    /**
     * Sets every filter at once; the two-argument constructor leaves the ids at 0, searchType at 0
     * and code and keyword null.
     */
    public SearchRequestBean(String sessionId, int offset, int departmentId, int groupId, int searchType, String code, String keyword) {
        super(sessionId, offset);
        this.departmentId = departmentId;
        this.groupId = groupId;
        this.searchType = searchType;
        this.code = code;
        this.keyword = keyword;
    }

    public int departmentId;

    public int groupId;

    // 0,所有，1查市场主体，2查公共场所，3查人口
    public int searchType = 0;

    public String code;

    public String keyword;

    /**
     * Starts true, so a next page is assumed to exist until a caller clears it with
     * setHasMore(false).
     */
    private boolean hasMore = true;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
