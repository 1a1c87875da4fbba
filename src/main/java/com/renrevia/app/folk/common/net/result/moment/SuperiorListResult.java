/*
 * Declares SuperiorListResult as BaseResult typed with SuperiorListData, giving this response
 * shape its own concrete class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.moment.SuperiorListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class SuperiorListResult extends BaseResult<SuperiorListData> {
}
