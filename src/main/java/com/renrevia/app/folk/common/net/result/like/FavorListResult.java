/*
 * Maps an answer whose data payload is a FavorListData.
 */
package com.renrevia.app.folk.common.net.result.like;

import com.renrevia.app.folk.common.bean.like.FavorListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class FavorListResult extends BaseResult<FavorListData> {
}
