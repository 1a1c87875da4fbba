/*
 * One page of TracesBean items with an offset, matching the element type of QuestionBeanDetail's
 * traces list.
 */
package com.renrevia.app.folk.common.bean.group.question;

import java.util.List;

public class TraceListData {
    private int offset;
    private List<QuestionBeanDetail.TracesBean> list;

    public int getOffset() {
        return offset;
    }

    public List<QuestionBeanDetail.TracesBean> getList() {
        return list;
    }
}
