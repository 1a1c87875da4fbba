/*
 * Maps a server answer whose data payload is a GpsListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.GpsListBean;

public class GpsListResult extends BaseResult<GpsListBean> {
}
