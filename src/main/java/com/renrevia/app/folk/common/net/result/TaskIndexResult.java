/*
 * Maps a server answer whose data payload is a TaskIndexBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskIndexBean;

public class TaskIndexResult extends BaseResult<TaskIndexBean> {
}
