/*
 * One page of task list rows, together with the int offset returned with that page.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import java.util.List;

public class TaskMgrListData {
    private List<TaskMgrListBean> list;
    private int offset;

    public List<TaskMgrListBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }
}
