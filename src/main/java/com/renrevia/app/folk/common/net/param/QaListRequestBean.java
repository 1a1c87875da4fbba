/*
 * Builds a paged Q&A list query with a category, a keyword and an optional filter.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.baishi.bean.TypesDesc;

public class QaListRequestBean extends OffsetParam {
    public Filter filter;
    public long category= TypesDesc.Category_Baishi;
    public String keyword="";
    /**
     * Inner, not static, so a Filter must be created from an instance, as in request.new Filter();
     * regionLevel starts at 3 and contentType at null.
     */
    public class Filter{
        public Integer regionLevel=3;
        public long userId;
        public Integer contentType;
    }
    public QaListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }
}
