/*
 * Declares InfoListResult as BaseResult typed with InfoListData, giving this response shape a
 * concrete class.
 */
package com.renrevia.app.folk.common.net.result.news;

import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class InfoListResult extends BaseResult<InfoListData> {
}
