/*
 * Response wrapper whose BaseResult payload type is EpcReplyListData.
 */
package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class EpcReplyListResult extends BaseResult<EpcReplyListData> {

}
