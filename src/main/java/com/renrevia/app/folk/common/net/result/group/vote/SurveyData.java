/*
 * Wraps a single SurveyObject under object; SurveyResult uses it as its data payload.
 */
package com.renrevia.app.folk.common.net.result.group.vote;

import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;

public class SurveyData {
    private SurveyObject object;

    public SurveyObject getObject() {
        return object;
    }
}
