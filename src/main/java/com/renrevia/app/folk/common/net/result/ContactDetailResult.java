/*
 * Maps a server answer whose data payload is a ContantDetailBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.ContantDetailBean;

public class ContactDetailResult extends BaseResult<ContantDetailBean> {
}
