/*
 * Holds a page of FeedbackBean items with an int offset; both are read-only here.
 */
package com.renrevia.app.folk.common.bean.clue;

import java.util.List;

public class FeedbackListBean {
    private int offset;
    private List<FeedbackBean> list;

    public int getOffset() {
        return offset;
    }

    public List<FeedbackBean> getList() {
        return list;
    }
}
