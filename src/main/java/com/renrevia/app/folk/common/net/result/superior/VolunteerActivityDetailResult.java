/*
 * Typed envelope whose getData returns a VolunteerActivityDetailBean, so callers need no cast.
 */
package com.renrevia.app.folk.common.net.result.superior;

import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VolunteerActivityDetailResult extends BaseResult<VolunteerActivityDetailBean> {
}
