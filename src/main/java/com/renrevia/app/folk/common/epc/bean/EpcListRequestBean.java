/*
 * Query for the paged person list that extends OffsetParam with type, keyword and page fields. The
 * constructor passes the session and offset up and sets pageSize to 10.
 */
package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class EpcListRequestBean extends OffsetParam {

    public int type;

    /**
     * 搜索关键字
     */
    public String keyword;

    /**
     * 每页显示条目数
     */
    public int pageSize;

    /**
     * 页码
     */
    public int pageNumber;

    public EpcListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
        pageSize = 10;
    }
}
