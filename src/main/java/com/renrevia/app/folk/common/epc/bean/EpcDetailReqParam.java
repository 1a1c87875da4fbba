/*
 * Request parameters that add epiPersonId to the session id handed to SessionParam's constructor.
 */
package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class EpcDetailReqParam extends SessionParam {
    public long epiPersonId;

    public EpcDetailReqParam(long epiPersonId, String sessionId) {
        super(sessionId);
        this.epiPersonId = epiPersonId;
    }
}
