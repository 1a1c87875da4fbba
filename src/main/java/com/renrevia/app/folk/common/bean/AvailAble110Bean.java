/*
 * Exposes four private fields through getters only. Nothing in the class assigns them, so they
 * keep their defaults (null, 0) unless filled reflectively.
 */
package com.renrevia.app.folk.common.bean;

public class AvailAble110Bean {
    private String thirdParty;
    private int locPostInterval;
    private String icon;
    private String name;

    public String getThirdParty() {
        return thirdParty;
    }

    public int getLocPostInterval() {
        return locPostInterval;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
