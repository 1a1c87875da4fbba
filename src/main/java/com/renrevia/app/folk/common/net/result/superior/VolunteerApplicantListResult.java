/*
 * Typed envelope whose getData returns a VolunteerApplicantListBean, so callers need no cast.
 */
package com.renrevia.app.folk.common.net.result.superior;

import com.renrevia.app.folk.common.bean.capable.VolunteerApplicantListBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VolunteerApplicantListResult extends BaseResult<VolunteerApplicantListBean> {
}
