/*
 * Response wrapper whose BaseResult payload type is EpcMainData.
 */
package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class EpcMainResult extends BaseResult<EpcMainData> {
}
