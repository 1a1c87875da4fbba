/*
 * Read-only pair of a name and an int id. With no setters, both keep their defaults unless
 * something writes the fields directly.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;

public class GroupCategoryBean implements Serializable {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
