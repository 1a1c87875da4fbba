/*
 * Read-only tag made of a name and an int id.
 */
package com.renrevia.app.folk.common.bean.moment;

public class MomentTag {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns only the name, so the string form of a tag is just its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
