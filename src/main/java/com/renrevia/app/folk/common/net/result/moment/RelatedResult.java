/*
 * Declares RelatedResult as BaseResult typed with RelatedData, giving this response shape a
 * concrete class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.RelatedData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RelatedResult extends BaseResult<RelatedData> {
}
