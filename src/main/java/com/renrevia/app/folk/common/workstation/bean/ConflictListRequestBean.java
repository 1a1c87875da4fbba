/*
 * Paged filter for a conflict list: type, filter code, date range and keyword on top of the
 * inherited session and offset.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class ConflictListRequestBean extends OffsetParam {
    public ConflictListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public int type;

    /**
     * 用来筛选的参数
     */
    public String code;


    public String startDate;

    public String endDate;

    public String keyword;

}
