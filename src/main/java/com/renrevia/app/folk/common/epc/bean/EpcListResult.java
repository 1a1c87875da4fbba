/*
 * List response that carries EpcListData and adds its own offset field.
 */
package com.renrevia.app.folk.common.epc.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class EpcListResult extends BaseResult<EpcListData> {

    public int offset;
}
