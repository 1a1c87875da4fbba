/*
 * Maps a server answer whose data payload is a ContactListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.ContactListBean;

public class ContactListResult extends BaseResult<ContactListBean> {
}
