/*
 * Maps a server answer whose data payload is a TaskResponBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskResponBean;

public class TaskResponResult extends BaseResult<TaskResponBean> {
}
