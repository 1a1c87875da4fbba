/*
 * Wraps one int type that callers can both read and set.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanRedBallChangeInPage {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
