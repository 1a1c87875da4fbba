/*
 * Mutable holder pairing a menu label with its click callback; both are null until set.
 */
package com.renrevia.app.folk.common.utils;

/**
 * 弹出菜单的一项：名称与点击后的动作。
 */
public class PopMenuAction {

    private String actionName;
    private PopActionClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public PopActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(PopActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
