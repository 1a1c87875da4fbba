/*
 * surveyId is set in the constructor and can be replaced later by setSurveyId, and the last value
 * written is the one held.
 */
package com.renrevia.app.folk.common.net.param.vote;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class SurveyParam extends SessionParam {
    private long surveyId;

    public SurveyParam(String sessionId, long surveyId) {
        super(sessionId);
        this.surveyId = surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }
}
