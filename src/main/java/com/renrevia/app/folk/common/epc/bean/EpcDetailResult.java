/*
 * Response wrapper whose BaseResult payload type is EpcDetailData.
 */
package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class EpcDetailResult extends BaseResult<EpcDetailData> {
}
