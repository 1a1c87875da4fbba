/*
 * Paged filter for a question list: type, level category, date range, keyword and filter code,
 * sent with the inherited session and offset.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QuestionListRequestBean extends OffsetParam {
    public QuestionListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public int type;

    public int category; // 本级：1, 下级：2

    public String startDate;

    public String endDate;

    public String keyword;

    /**
     * 用来筛选的参数
     */
    public String code;

}
