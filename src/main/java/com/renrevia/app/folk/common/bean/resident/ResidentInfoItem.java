/*
 * Mutable key/value row with a code and two flags, edit and require; every field has a plain
 * getter and setter with no checks.
 */
package com.renrevia.app.folk.common.bean.resident;

public class ResidentInfoItem {
    private String key;
    private String value;
    /**
     * Booleans default to false, so a new row is neither editable nor required until set.
     */
    private boolean edit;
    private String code;
    private boolean require;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isRequire() {
        return require;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }
}
