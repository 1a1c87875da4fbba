/*
 * Declares CapableListResult as BaseResult typed with CapabaleListBean.DataBean, so this response
 * shape has one concrete class.
 */
package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.capable.CapabaleListBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class CapableListResult extends BaseResult<CapabaleListBean.DataBean> {
}
