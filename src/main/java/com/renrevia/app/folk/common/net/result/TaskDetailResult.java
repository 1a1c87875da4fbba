/*
 * Maps a server answer whose data payload is a TaskDetailBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskDetailBean;

public class TaskDetailResult extends BaseResult<TaskDetailBean> {
}
