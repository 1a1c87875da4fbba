/*
 * Maps a server answer whose data payload is a CameraBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CameraBean;

public class CameraResult extends BaseResult<CameraBean> {
}
