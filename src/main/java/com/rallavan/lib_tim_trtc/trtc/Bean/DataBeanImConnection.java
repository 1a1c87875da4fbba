/*
 * Holds a single integer type value behind a plain getter and setter.
 */
package com.rallavan.lib_tim_trtc.trtc.Bean;

public class DataBeanImConnection {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
