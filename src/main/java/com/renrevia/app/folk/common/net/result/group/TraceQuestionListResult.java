/*
 * Maps an answer whose data payload is a TraceListData from the question package.
 */
package com.renrevia.app.folk.common.net.result.group;

import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class TraceQuestionListResult extends BaseResult<TraceListData> {
}
