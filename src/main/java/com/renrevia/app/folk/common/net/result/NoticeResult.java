/*
 * Maps a server answer whose data payload is a NoticesBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.NoticesBean;

public class NoticeResult extends BaseResult<NoticesBean> {
}
