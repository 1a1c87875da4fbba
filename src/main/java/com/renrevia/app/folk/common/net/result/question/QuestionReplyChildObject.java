/*
 * Wraps a single QuestionBeanDetail.ReplyBean.ChildrenBean in a public field named object, which
 * QuestionReplyChildResult uses as its type.
 */
package com.renrevia.app.folk.common.net.result.question;

import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;

public class QuestionReplyChildObject {
    public QuestionBeanDetail.ReplyBean.ChildrenBean object;
}
