/*
 * Fixes BaseResult's payload to RelativesListData so the type argument stays readable from the
 * superclass signature.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.bean.friend.RelativesListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RelativesListResult extends BaseResult<RelativesListData> {
}
