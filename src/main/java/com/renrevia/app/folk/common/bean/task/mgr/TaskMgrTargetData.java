/*
 * Three lists of TaskMgrTarget, for regions, admins and users; each is read-only here and stays
 * null if not filled.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

import java.util.List;

public class TaskMgrTargetData {
    private List<TaskMgrTarget> regions;
    private List<TaskMgrTarget> admins;
    private List<TaskMgrTarget> users;

    public List<TaskMgrTarget> getRegions() {
        return regions;
    }

    public List<TaskMgrTarget> getAdmins() {
        return admins;
    }

    public List<TaskMgrTarget> getUsers() {
        return users;
    }
}
