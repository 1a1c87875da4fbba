/*
 * Maps an answer whose data payload is an InteractData.
 */
package com.renrevia.app.folk.common.net.result.interact;

import com.renrevia.app.folk.common.bean.interact.InteractData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class InteractResult extends BaseResult<InteractData> {
}
