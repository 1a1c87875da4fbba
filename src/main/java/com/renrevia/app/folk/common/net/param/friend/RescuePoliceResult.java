/*
 * Fixes BaseResult's payload to RescuePoliceData so the type argument can be recovered through the
 * superclass signature.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.bean.friend.RescuePoliceData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RescuePoliceResult extends BaseResult<RescuePoliceData> {
}
