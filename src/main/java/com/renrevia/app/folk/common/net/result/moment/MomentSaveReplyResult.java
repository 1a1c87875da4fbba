/*
 * Declares MomentSaveReplyResult as BaseResult typed with MomentReplyData, giving this response
 * shape its own concrete class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentReplyData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class MomentSaveReplyResult extends BaseResult<MomentReplyData> {
}
