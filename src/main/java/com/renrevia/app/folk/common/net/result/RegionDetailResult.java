/*
 * Maps a server answer whose data payload is a RegionDetailBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.RegionDetailBean;

public class RegionDetailResult extends BaseResult<RegionDetailBean> {
}
