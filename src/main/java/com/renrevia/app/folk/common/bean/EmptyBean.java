/*
 * Holds a single int count named affected, read-only; it stays 0 unless it is set from outside.
 */
package com.renrevia.app.folk.common.bean;

public class EmptyBean {
    private int affected;

    public int getAffected() {
        return affected;
    }
}
