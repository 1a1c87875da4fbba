/*
 * Maps a server answer whose data payload is a TaskListData.
 */
package com.renrevia.app.folk.common.net.result;

public class TaskListResult extends BaseResult<TaskListData> {
}
