/*
 * Binds BaseResult to VolunteerCategory so that the payload type can be recovered from the
 * superclass signature.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VolunteerCategoryResult extends BaseResult<VolunteerCategory> {
}
