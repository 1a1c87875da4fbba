/*
 * Declares MomentResult as BaseResult typed with MomentData, giving this response shape a concrete
 * class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class MomentResult extends BaseResult<MomentData> {
}
