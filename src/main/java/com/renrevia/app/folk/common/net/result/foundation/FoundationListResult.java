/*
 * Maps an answer whose data payload is an OrgList.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.bean.foundation.OrgList;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class FoundationListResult extends BaseResult<OrgList> {
}
