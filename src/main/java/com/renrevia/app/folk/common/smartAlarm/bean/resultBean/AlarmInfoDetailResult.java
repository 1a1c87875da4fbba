/*
 * Fixes BaseResult's generic payload to AlarmInfoDetailData, so a response is typed as that data
 * without adding any members.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.resultBean;

import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoDetailData;

public class AlarmInfoDetailResult extends BaseResult<AlarmInfoDetailData> {
}
