/*
 * Carries a session id and the question list given at construction, plus public sign and timemills
 * fields that callers assign directly afterwards.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.SubmitQuestionBean;
import java.util.List;

public class SubmitSurveyParam extends SessionParam {
    private List<SubmitQuestionBean> questions;
    public String sign;
    public long timemills;

    public SubmitSurveyParam(String sessionId, List<SubmitQuestionBean> list) {
        super(sessionId);
        this.questions = list;
    }
}
