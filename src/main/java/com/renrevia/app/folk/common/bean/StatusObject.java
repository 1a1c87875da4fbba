/*
 * Holds a single int status, read-only and 0 unless it is set from outside.
 */
package com.renrevia.app.folk.common.bean;

public class StatusObject {
    private int status;

    public int getStatus() {
        return status;
    }
}
