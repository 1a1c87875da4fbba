/*
 * Declares InfoOutlineResult as BaseResult typed with InfoOutlineData, giving this response shape
 * a concrete class.
 */
package com.renrevia.app.folk.common.net.result.news;

import com.renrevia.app.folk.common.bean.news.InfoOutlineData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class InfoOutlineResult extends BaseResult<InfoOutlineData> {
}
