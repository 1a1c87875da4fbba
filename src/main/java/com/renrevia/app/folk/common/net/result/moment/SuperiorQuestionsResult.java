/*
 * Declares SuperiorQuestionsResult as BaseResult typed with QuestionData, giving this response
 * shape a concrete class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.QuestionData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class SuperiorQuestionsResult extends BaseResult<QuestionData> {
}
