/*
 * Maps a server answer whose data payload is a LocationSignResultBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.LocationSignResultBean;

public class LocationSignResult extends BaseResult<LocationSignResultBean> {
}
