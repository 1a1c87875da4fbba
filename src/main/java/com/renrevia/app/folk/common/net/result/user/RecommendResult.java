/*
 * Declares RecommendResult as BaseResult typed with RecommendInfoBean, giving this response shape
 * a concrete class.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.bean.moment.RecommendInfoBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class RecommendResult extends BaseResult<RecommendInfoBean> {
}
