/*
 * Holds one string, signMon, read-only; it stays null unless it is set from outside.
 */
package com.renrevia.app.folk.common.bean;

public class SignMothBean {
    private String signMon;

    public String getSignMon() {
        return signMon;
    }
}
