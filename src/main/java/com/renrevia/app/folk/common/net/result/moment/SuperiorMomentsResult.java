/*
 * Declares SuperiorMomentsResult as BaseResult typed with VillageMoment, the same payload type
 * that VillageMomentsResult uses.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class SuperiorMomentsResult extends BaseResult<VillageMoment> {
}
