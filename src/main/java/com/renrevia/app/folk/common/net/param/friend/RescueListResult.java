/*
 * Binds BaseResult to RescueListData so the payload type stays known at runtime.
 */
package com.renrevia.app.folk.common.net.param.friend;

import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RescueListResult extends BaseResult<RescueListData> {
}
