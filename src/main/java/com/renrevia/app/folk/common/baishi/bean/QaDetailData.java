/*
 * Detail payload: the main QaBean with its comments, replies and traces, plus integer flags,
 * offsets and counts. Note that commentTotal is an int but replyTotal is a String.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;

import java.util.List;

public class QaDetailData {
    public int assignable;
    public int assigned;
    public int replyable;
    public int assignedCount;
    public int replyOffset;
    public int tracesOffset;
    public QaBean obj;
    public List<CommentsBean> comments;
    public List<QaBean> replies;
    public List<QuestionBeanDetail.TracesBean> traces;
    public int commentPermit;
    public int commentTotal;
    public String replyTotal;
}
