/*
 * Reply-list query that combines the OffsetParam session and offset with an epiPersonId matching
 * the field on EpcReplyBean.
 */
package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class EpcReplyListRequestBean extends OffsetParam {
    public long epiPersonId;

    public EpcReplyListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
