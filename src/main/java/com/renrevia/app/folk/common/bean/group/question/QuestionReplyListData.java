/*
 * One page of ReplyBean items with an offset; ReplyBean is the same element type that
 * QuestionBeanDetail holds in its reply lists.
 */
package com.renrevia.app.folk.common.bean.group.question;

import java.util.List;

public class QuestionReplyListData {
    private int offset;
    private List<QuestionBeanDetail.ReplyBean> list;

    public int getOffset() {
        return offset;
    }

    public List<QuestionBeanDetail.ReplyBean> getList() {
        return list;
    }
}
