/*
 * Holds a number string with a getter but no setter.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanUploadPhoneNumber {
    private String number;

    public String getNumber() {
        return number;
    }
}
