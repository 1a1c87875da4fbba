/*
 * Maps a server answer whose data payload is an InfoImgBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.InfoImgBean;

public class InfoImaResult extends BaseResult<InfoImgBean> {
}
