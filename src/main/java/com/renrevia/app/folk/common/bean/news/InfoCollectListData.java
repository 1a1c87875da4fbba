/*
 * One page of ArticlesBean entries with an offset. Both are readable only through getters.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;

public class InfoCollectListData {
    private int offset;
    private List<ArticlesBean> list;

    public int getOffset() {
        return offset;
    }

    public List<ArticlesBean> getList() {
        return list;
    }
}
