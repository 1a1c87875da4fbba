package com.renrevia.app.folk.common.bean.eventBus;

public class DataBean009 {
    private long id;

    public DataBean009(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
