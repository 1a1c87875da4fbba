/*
 * Carries one long id, set once in the constructor, with no setter.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanActivitySignUpCancelled {
    private long id;

    public DataBeanActivitySignUpCancelled(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
