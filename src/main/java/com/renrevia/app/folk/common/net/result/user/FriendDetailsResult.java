package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Declares FriendDetailsResult as BaseResult typed with FriendData, the same payload type as
 * FriendResult.
 */
public class FriendDetailsResult extends BaseResult<FriendData> {
}
