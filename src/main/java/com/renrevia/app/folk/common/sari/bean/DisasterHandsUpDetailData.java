/*
 * Wraps one QuestionBeanDetail in a public field named object.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;

public class DisasterHandsUpDetailData {
    public QuestionBeanDetail object;
}
