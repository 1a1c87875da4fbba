/*
 * Declares MomentSaveResult as BaseResult typed with the shared BaseData class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class MomentSaveResult extends BaseResult<BaseData> {
}
