/*
 * Maps a server answer whose data payload is a SpeekBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.news.SpeekBean;

public class SpeekResult extends BaseResult<SpeekBean> {
}
