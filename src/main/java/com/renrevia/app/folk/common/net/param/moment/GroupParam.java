/*
 * Adds an int group id to the session and offset passed to OffsetParam; the id stays 0 until it is
 * set.
 */
package com.renrevia.app.folk.common.net.param.moment;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class GroupParam extends OffsetParam {

    private int groupId;

    public GroupParam(String session, int offset) {
        super(session, offset);
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
