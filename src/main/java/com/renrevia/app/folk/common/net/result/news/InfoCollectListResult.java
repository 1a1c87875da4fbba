/*
 * Declares InfoCollectListResult as BaseResult typed with InfoCollectListData, giving this
 * response shape its own concrete class.
 */
package com.renrevia.app.folk.common.net.result.news;

import com.renrevia.app.folk.common.bean.news.InfoCollectListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class InfoCollectListResult extends BaseResult<InfoCollectListData> {
}
