/*
 * Request for a page of replies to the item with this id, starting at the offset passed to
 * OffsetParam.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class AppointReplyIndexRequestBean extends OffsetParam {
    public long id;

    public AppointReplyIndexRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
