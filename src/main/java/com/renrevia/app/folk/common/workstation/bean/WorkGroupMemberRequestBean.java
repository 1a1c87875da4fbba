/*
 * Paged request for the members of the group given by id, with its own hasMore flag so the caller
 * can tell whether more pages remain.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class WorkGroupMemberRequestBean extends OffsetParam {
    public WorkGroupMemberRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public WorkGroupMemberRequestBean(String sessionId, int offset, int id) {
        super(sessionId, offset);
        this.id = id;
    }

    public int id;

    /**
     * Defaults to true; a fresh request reports more pages until setHasMore(false) is called.
     */
    private boolean hasMore = true;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
