/*
 * Request parameter that adds filter fields to the SessionParam session id; matchTouristCode is an
 * Integer, so it can stay null, while the primitive fields default to 0.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class FoundationEntryRequestBean extends SessionParam {
    public FoundationEntryRequestBean(String sessionId) {
        super(sessionId);
    }

    public int type;
    public long category;
    public String code;
    public long communityId;
    public Integer matchTouristCode;
    public String startDate;
    public String endDate;
}
