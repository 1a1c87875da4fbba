/*
 * Maps an answer whose data payload is a QuestionReplyListData.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.question.QuestionReplyListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class QuestionReplyListResult extends BaseResult<QuestionReplyListData> {
}
