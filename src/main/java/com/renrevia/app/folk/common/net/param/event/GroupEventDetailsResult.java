/*
 * Fixes BaseResult's payload type to GroupEventData so that the type argument survives erasure
 * through the superclass signature.
 */
package com.renrevia.app.folk.common.net.param.event;

import com.renrevia.app.folk.common.bean.group.event.GroupEventData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupEventDetailsResult extends BaseResult<GroupEventData> {
}
