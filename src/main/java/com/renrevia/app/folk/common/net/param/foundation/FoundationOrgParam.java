/*
 * Request that carries an int type set through setType, plus public code, communityId and
 * date-range fields that are written directly.
 */
package com.renrevia.app.folk.common.net.param.foundation;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class FoundationOrgParam extends SessionParam {
    /**
     * These public fields have no setters, so they hold null or 0 unless a caller assigns them.
     */
    public String code;
    public long communityId;
    public String endDate;
    private int type;
    public String startDate;

    public FoundationOrgParam(String sessionId) {
        super(sessionId);
    }

    public void setType(int type) {
        this.type = type;
    }
}
