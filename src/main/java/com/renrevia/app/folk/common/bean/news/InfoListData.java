/*
 * One page of ArticlesBean entries with an offset and a ts string that is kept as received. All
 * three are read-only.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;

public class InfoListData {
    private int offset;
    private String ts;
    private List<ArticlesBean> list;

    public int getOffset() {
        return offset;
    }

    public String getTs() {
        return ts;
    }

    public List<ArticlesBean> getList() {
        return list;
    }
}
