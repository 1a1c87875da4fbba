/*
 * Response wrapper binding BaseResult to the InstitutionListData page.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class InstitutionListResult extends BaseResult<InstitutionListData> {
}
