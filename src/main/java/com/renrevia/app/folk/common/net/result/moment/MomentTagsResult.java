/*
 * Declares MomentTagsResult as BaseResult typed with MomentTagsData, giving this response shape a
 * concrete class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.MomentTagsData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class MomentTagsResult extends BaseResult<MomentTagsData> {
}
