/*
 * Maps a server answer whose data payload is a MessageUnreadBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.message.MessageUnreadBean;

public class MessageUnreadResult extends BaseResult<MessageUnreadBean> {
}
