/*
 * Typed envelope whose getData returns a VolunteerListBean, so callers need no cast.
 */
package com.renrevia.app.folk.common.net.result.superior;

import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VolunteerListResult extends BaseResult<VolunteerListBean> {
}
