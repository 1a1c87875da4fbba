/*
 * Wraps a single QuestionBeanDetail in a field named object; the field is null until filled.
 */
package com.renrevia.app.folk.common.bean.group.question;

public class QuestionObjectDetail {
    private QuestionBeanDetail object;

    public QuestionBeanDetail getObject() {
        return object;
    }
}
