/*
 * Read-only record of one action on a task. It holds the handler's name, icon and region, the
 * content and the update time, all as strings.
 */
package com.renrevia.app.folk.common.bean.task.mgr;

public class TaskMgrActionItem {
    private String handlerIcon;
    private String handlerName;
    private String handlerRegion;
    private String content;
    private String updatedAt;

    public String getHandlerIcon() {
        return handlerIcon;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getHandlerRegion() {
        return handlerRegion;
    }

    public String getContent() {
        return content;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
