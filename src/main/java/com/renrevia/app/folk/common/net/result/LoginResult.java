/*
 * Maps a server answer whose data payload is a LoginBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.LoginBean;

public class LoginResult extends BaseResult<LoginBean> {
}
