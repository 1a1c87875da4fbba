package com.renrevia.app.folk.common.bean.eventBus;

public class DataBean008 {
    private String number;

    public String getNumber() {
        return number;
    }
}
