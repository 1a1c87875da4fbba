/*
 * Holds one user from a MomentBean's favourRows list. The icon, id and username are read-only, and
 * name is a public field with no getter.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;

public class Favour implements Serializable {
    private String icon;
    private long userId;
    public String name;
    private String username;

    public String getIcon() {
        return icon;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
