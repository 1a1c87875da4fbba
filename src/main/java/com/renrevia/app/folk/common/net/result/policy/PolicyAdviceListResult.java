/*
 * Declares PolicyAdviceListResult as BaseResult typed with PolicyAdviceListData, giving this
 * response shape its own concrete class.
 */
package com.renrevia.app.folk.common.net.result.policy;

import com.renrevia.app.folk.common.bean.policy.PolicyAdviceListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class PolicyAdviceListResult extends BaseResult<PolicyAdviceListData> {
}
