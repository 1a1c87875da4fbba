/*
 * Maps an answer whose data is a SurveyData, so callers read getData().getObject().
 */
package com.renrevia.app.folk.common.net.result.group.vote;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class SurveyResult extends BaseResult<SurveyData> {
}
