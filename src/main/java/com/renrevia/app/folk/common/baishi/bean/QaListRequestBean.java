/*
 * Builds a paged list query: the parent class takes the session and offset, category is preset to
 * Baishi, keyword starts empty rather than null, and filter stays null until the caller sets it.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QaListRequestBean extends OffsetParam {

    public long communityId, category;
    public Filter filter;
    public String keyword;


    public QaListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
        category = TypesDesc.Category_Baishi;
        keyword = "";
    }

    /**
     * Filter is an inner class, not a static one, so an instance must be created through a request
     * bean, as in request.new Filter().
     */
    public class Filter {
        public long userId;
        public Integer contentType;
        /**
         * Boxed Integer fields can be null, which lets contentType be left unset; regionLevel
         * starts at 3.
         */
        public Integer regionLevel = 3;
    }
}
