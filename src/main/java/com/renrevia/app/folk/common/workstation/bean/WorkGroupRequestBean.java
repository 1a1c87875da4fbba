/*
 * Paged request for groups in the region given by regionId, with its own hasMore flag so the
 * caller can tell whether more pages remain.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class WorkGroupRequestBean extends OffsetParam {
    public WorkGroupRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public WorkGroupRequestBean(String sessionId, int offset, int regionId) {
        super(sessionId, offset);
        this.regionId = regionId;
    }

    public int regionId;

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
