/*
 * Carries an int log id next to the session passed to SessionParam; the id is 0 unless setLogId
 * runs.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class EventLogParam extends SessionParam {

    private int logId;

    public EventLogParam(String session) {
        super(session);
    }

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }
}
