/*
 * Declares MomentListResult as BaseResult typed with MomentListData, giving this response shape a
 * concrete class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class MomentListResult extends BaseResult<MomentListData> {
}
