/*
 * Typed envelope whose getData returns BonusRuleData, so callers need no cast.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class BonusRuleResult extends BaseResult<BonusRuleData> {
}
