/*
 * Carries a long group info id beside the session given to SessionParam; the id reads 0 until
 * setGroupInfoId assigns it.
 */
package com.renrevia.app.folk.common.net.param.group.groupinfo;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class GroupInfoParam extends SessionParam {

    private long groupInfoId;

    public GroupInfoParam(String session) {
        super(session);
    }

    public long getGroupInfoId() {
        return groupInfoId;
    }

    public void setGroupInfoId(long groupInfoId) {
        this.groupInfoId = groupInfoId;
    }
}
