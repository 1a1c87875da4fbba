/*
 * Declares QuestionReplyChildResult as BaseResult typed with the QuestionReplyChildObject wrapper.
 */
package com.renrevia.app.folk.common.net.result.question;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class QuestionReplyChildResult extends BaseResult<QuestionReplyChildObject> {
}
