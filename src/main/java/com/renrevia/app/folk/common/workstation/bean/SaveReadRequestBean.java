/*
 * Session-scoped request that marks one assignment record read; EventDealFragment fills recordId
 * from the tapped row.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class SaveReadRequestBean extends SessionParam {
    public SaveReadRequestBean(String sessionId) {
        super(sessionId);
    }

    public int recordId;
}
