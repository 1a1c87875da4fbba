/*
 * Maps a server answer whose data payload is a NoticesMgrBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.board.NoticesMgrBean;

public class NoticeMgrResult extends BaseResult<NoticesMgrBean> {
}
