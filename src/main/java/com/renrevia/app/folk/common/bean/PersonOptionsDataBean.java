/*
 * Holds two int options, pushVoiceAllowed and cellPhoneOpened. Both are read-only and are ints,
 * not booleans.
 */
package com.renrevia.app.folk.common.bean;

public class PersonOptionsDataBean {
    private int pushVoiceAllowed;
    private int cellPhoneOpened;

    public int getPushVoiceAllowed() {
        return pushVoiceAllowed;
    }

    public int getCellPhoneOpened() {
        return cellPhoneOpened;
    }
}
