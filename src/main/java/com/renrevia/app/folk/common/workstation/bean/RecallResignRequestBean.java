/*
 * Session-scoped request naming a record and a trace, both by String ids, unlike the int recordId
 * of SaveReadRequestBean.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class RecallResignRequestBean extends SessionParam {
    public RecallResignRequestBean(String sessionId) {
        super(sessionId);
    }

    public String recordId;

    public String traceId;
}
