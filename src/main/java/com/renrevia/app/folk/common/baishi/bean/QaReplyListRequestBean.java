/*
 * Builds a paged reply-list request for entry id, with poster preset to 1.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QaReplyListRequestBean extends OffsetParam {
    public long id, poster;

    public QaReplyListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
        poster = 1;
    }
}
