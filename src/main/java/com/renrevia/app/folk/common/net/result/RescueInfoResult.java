/*
 * Maps a server answer whose data payload is a RescueInfoBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;

public class RescueInfoResult extends BaseResult<RescueInfoBean> {
}
