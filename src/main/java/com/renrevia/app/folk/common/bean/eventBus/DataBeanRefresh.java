/*
 * Carries one int type, which can be read but has no setter here.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanRefresh {
    private int type;

    public int getType() {
        return type;
    }
}
