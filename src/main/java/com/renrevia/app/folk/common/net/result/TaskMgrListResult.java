/*
 * Maps a server answer whose data payload is a TaskMgrListData.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListData;

public class TaskMgrListResult extends BaseResult<TaskMgrListData> {
}
