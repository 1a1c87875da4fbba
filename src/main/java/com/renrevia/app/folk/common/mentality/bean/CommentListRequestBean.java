/*
 * Query for a page of comments filtered by adviser, item, store and stars;
 * MentalityCommentFragment fills id and sends its moduleId as stars.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class CommentListRequestBean extends OffsetParam {
    public long adviserId;
    public long id;
    public long storeId;
    public int stars;
    public CommentListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);

    }
}
