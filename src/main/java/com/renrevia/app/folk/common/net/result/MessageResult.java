/*
 * Maps a server answer whose data payload is a MessageResponseBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.message.MessageResponseBean;

public class MessageResult extends BaseResult<MessageResponseBean> {
}
