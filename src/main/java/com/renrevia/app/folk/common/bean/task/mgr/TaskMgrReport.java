/*
 * One page of report items for a task, together with the int offset returned with it.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import java.util.List;

public class TaskMgrReport {
    private int offset;
    private List<TaskMgrReportItem> reports;

    public int getOffset() {
        return offset;
    }

    public List<TaskMgrReportItem> getReports() {
        return reports;
    }
}
