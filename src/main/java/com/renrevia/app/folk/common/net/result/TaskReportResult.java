/*
 * Maps an answer whose data carries reports as a list of TaskSummary and an int offset.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskSummary;
import java.util.List;

public class TaskReportResult extends BaseResult<TaskReportResult.DataBean> {
    public static class DataBean {
        /**
         * An int, as in the other list answers here except ConflictPendingResult, whose offset is
         * a long.
         */
        private int offset;
        private List<TaskSummary> reports;

        public int getOffset() {
            return offset;
        }

        public List<TaskSummary> getReports() {
            return reports;
        }
    }
}
