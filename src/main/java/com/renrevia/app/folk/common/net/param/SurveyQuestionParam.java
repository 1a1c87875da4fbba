/*
 * Pairs a session id with a boxed Long question id that may be null.
 */
package com.renrevia.app.folk.common.net.param;

public class SurveyQuestionParam extends SessionParam {
    private Long questionId;

    public SurveyQuestionParam(String sessionId, Long questionId) {
        super(sessionId);
        this.questionId = questionId;
    }
}
