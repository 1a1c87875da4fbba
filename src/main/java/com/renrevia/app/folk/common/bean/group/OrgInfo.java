/*
 * A read-only pair of icon and name strings, with no setters defined.
 */
package com.renrevia.app.folk.common.bean.group;

public class OrgInfo {
    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
