/*
 * Builds a paged request for sub-replies of id; onlyChildNode keeps Java's default of 0 unless
 * set.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QaSubReplyListRequestBean extends OffsetParam {
    public long id, onlyChildNode;

    public QaSubReplyListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
