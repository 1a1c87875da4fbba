/*
 * One page of task action items, together with the int offset returned with it.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import java.util.List;

public class TaskMgrAction {
    private int offset;
    private List<TaskMgrActionItem> actions;

    public int getOffset() {
        return offset;
    }

    public List<TaskMgrActionItem> getActions() {
        return actions;
    }
}
