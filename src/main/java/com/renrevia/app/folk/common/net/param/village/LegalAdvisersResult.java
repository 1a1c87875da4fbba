/*
 * Fixes BaseResult's payload to LegalAdvisersData so the type argument stays readable at runtime.
 */
package com.renrevia.app.folk.common.net.param.village;

import com.renrevia.app.folk.common.bean.village.LegalAdvisersData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class LegalAdvisersResult extends BaseResult<LegalAdvisersData> {
}
