/*
 * Reuses OffsetParam for the session id and offset, and adds only a categoryId that reads as 0
 * until setCategoryId runs.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class GroupAvailableParam extends OffsetParam {
    private int categoryId;

    public GroupAvailableParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
