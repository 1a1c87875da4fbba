/*
 * Request for a page of people filtered by tagId, starting at the offset passed to OffsetParam.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class MentalityPersonListRequestBean extends OffsetParam {
    public int tagId;
    public MentalityPersonListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);

    }
}
