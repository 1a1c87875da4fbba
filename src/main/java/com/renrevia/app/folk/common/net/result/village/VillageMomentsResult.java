/*
 * Declares VillageMomentsResult as BaseResult typed with VillageMoment, the same payload type as
 * SuperiorMomentsResult.
 */
package com.renrevia.app.folk.common.net.result.village;

import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VillageMomentsResult extends BaseResult<VillageMoment> {
}
