/*
 * Fixes the payload type of BaseResult to CapableTypes, so the type argument stays readable at
 * runtime through the superclass signature.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.bean.capable.CapableTypes;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class CapableTypesResult extends BaseResult<CapableTypes> {
}
