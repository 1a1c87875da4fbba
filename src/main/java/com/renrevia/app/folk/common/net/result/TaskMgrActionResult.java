/*
 * Maps a server answer whose data payload is a TaskMgrAction.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrAction;

public class TaskMgrActionResult extends BaseResult<TaskMgrAction> {
}
