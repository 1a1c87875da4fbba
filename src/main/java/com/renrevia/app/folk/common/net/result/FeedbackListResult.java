/*
 * Maps a server answer whose data payload is a FeedbackListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.clue.FeedbackListBean;

public class FeedbackListResult extends BaseResult<FeedbackListBean> {
}
