/*
 * Maps a server answer whose data payload is a TraceMgrListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.TraceMgrListBean;

public class TraceMgrListResult extends BaseResult<TraceMgrListBean> {
}
