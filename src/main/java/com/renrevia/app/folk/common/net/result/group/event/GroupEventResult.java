/*
 * Maps an answer whose data payload is a GroupEventList.
 */
package com.renrevia.app.folk.common.net.result.group.event;

import com.renrevia.app.folk.common.bean.group.event.GroupEventList;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class GroupEventResult extends BaseResult<GroupEventList> {
}
