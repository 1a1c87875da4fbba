/*
 * Maps a server answer whose data payload is a TaskMgrDetailsBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrDetailsBean;

public class TaskMgrDetailsResult extends BaseResult<TaskMgrDetailsBean> {
}
