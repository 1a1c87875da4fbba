/*
 * Maps a server answer whose data payload is a FriendApplyObject.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.user.FriendApplyObject;

public class FriendApplyListResult extends BaseResult<FriendApplyObject> {
}
