/*
 * Pairs a surveyId with an int value under the session, and neither value is range-checked.
 */
package com.renrevia.app.folk.common.net.param.vote;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class SurveyCollectParam extends SessionParam {
    private long surveyId;
    private int value;

    public SurveyCollectParam(String sessionId) {
        super(sessionId);
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
