/*
 * Maps an answer whose data payload is a QuestionList.
 */
package com.renrevia.app.folk.common.net.result.group.question;

import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupQuestionResult extends BaseResult<QuestionList> {
}
