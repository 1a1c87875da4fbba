/*
 * Maps a server answer whose data payload is a GroupMemberBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;

public class GroupMemberResult extends BaseResult<GroupMemberBean> {
}
