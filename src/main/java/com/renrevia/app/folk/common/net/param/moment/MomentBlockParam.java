/*
 * Carries a moment id and a group id, both long, with the session sent to SessionParam. The
 * constructor takes all three values, so neither id relies on a default.
 */
package com.renrevia.app.folk.common.net.param.moment;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class MomentBlockParam extends SessionParam {

    private long momentId;
    private long groupId;

    public MomentBlockParam(String session, long momentId, long groupId) {
        super(session);
        this.momentId = momentId;
        this.groupId = groupId;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
