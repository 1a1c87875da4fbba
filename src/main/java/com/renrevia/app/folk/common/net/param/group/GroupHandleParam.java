/*
 * Pairs a groupApplyId with an int status under the session id, and status is stored without any
 * range check.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class GroupHandleParam extends SessionParam {
    private long groupApplyId;
    private int status;

    public GroupHandleParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupApplyId(long groupApplyId) {
        this.groupApplyId = groupApplyId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
