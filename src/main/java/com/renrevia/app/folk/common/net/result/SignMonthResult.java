/*
 * Maps a server answer whose data payload is a SignMothBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SignMothBean;

public class SignMonthResult extends BaseResult<SignMothBean> {
}
