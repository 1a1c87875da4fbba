/*
 * Maps a server answer whose data payload is a TaskMgrReport.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReport;

public class TaskMgrReportResult extends BaseResult<TaskMgrReport> {
}
