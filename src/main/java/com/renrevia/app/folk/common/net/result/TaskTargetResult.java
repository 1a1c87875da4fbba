/*
 * Maps a server answer whose data payload is a TaskMgrTargetData.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTargetData;

public class TaskTargetResult extends BaseResult<TaskMgrTargetData> {
}
