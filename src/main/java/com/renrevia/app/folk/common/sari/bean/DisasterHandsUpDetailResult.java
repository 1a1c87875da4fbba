/*
 * Declares DisasterHandsUpDetailResult as BaseResult typed with DisasterHandsUpDetailData.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class DisasterHandsUpDetailResult extends BaseResult<DisasterHandsUpDetailData> {
}
