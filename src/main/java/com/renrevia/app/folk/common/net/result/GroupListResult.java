/*
 * Maps a server answer whose data payload is a GroupListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.contacts.GroupListBean;

public class GroupListResult extends BaseResult<GroupListBean> {
}
