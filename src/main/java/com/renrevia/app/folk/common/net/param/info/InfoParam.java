/*
 * Extends OffsetParam with a keyword and moduleId through setters, plus public code, date-range,
 * communityId, type, matchTouristCode and modules fields that callers assign directly.
 */
package com.renrevia.app.folk.common.net.param.info;

import com.renrevia.app.folk.common.net.param.OffsetParam;
import java.util.ArrayList;
import java.util.List;

public class InfoParam extends OffsetParam {
    public String code;
    public long communityId;
    public String endDate;
    public int matchTouristCode;
    /**
     * modules starts as an empty ArrayList, so it is never null unless a caller replaces this
     * public field.
     */
    public List<Integer> modules = new ArrayList<>();
    private String keyword;
    private long moduleId;
    public String startDate;
    public int type;

    public InfoParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }
}
