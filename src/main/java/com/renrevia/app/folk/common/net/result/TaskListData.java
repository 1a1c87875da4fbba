/*
 * Holds the payload of TaskListResult: a Broker, a list of TaskListBean and an int offset, each
 * exposed only through a getter.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskListBean;
import com.renrevia.app.folk.common.bean.user.Broker;
import java.util.List;

public class TaskListData {
    private Broker broker;
    private List<TaskListBean> list;
    private int offset;

    public Broker getBroker() {
        return broker;
    }

    public List<TaskListBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }
}
