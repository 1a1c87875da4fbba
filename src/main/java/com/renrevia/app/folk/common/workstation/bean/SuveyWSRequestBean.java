/*
 * Paged filter built on TsOffsetParam rather than OffsetParam, with type, category, community id,
 * code, date range and keyword.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.TsOffsetParam;

public class SuveyWSRequestBean extends TsOffsetParam {
    public SuveyWSRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public int type;

    public long category;// 12 社区 13巡查 14入户 15普查 16 入户寻访

    public long communityId; // 社区房屋普查id

    public String code;

    public String startDate;

    public String endDate;

    public String keyword;

}
