/*
 * Declares MomentMoreReplyResult as BaseResult typed with MomentReply, giving this response shape
 * a concrete class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentReply;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class MomentMoreReplyResult extends BaseResult<MomentReply> {
}
