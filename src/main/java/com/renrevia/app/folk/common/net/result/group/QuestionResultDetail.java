/*
 * Maps an answer whose data payload is a QuestionObjectDetail.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.question.QuestionObjectDetail;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class QuestionResultDetail extends BaseResult<QuestionObjectDetail> {
}
