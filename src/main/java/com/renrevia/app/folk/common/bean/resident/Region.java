/*
 * Node in a tree of named, coded areas: each node points up to its parent and down to its child
 * list. Setting one link does not update the other.
 */
package com.renrevia.app.folk.common.bean.resident;

import java.util.List;

public class Region {
    private String name;
    private String code;
    private Region parent;
    private List<Region> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Region getParent() {
        return parent;
    }

    public void setParent(Region parent) {
        this.parent = parent;
    }

    public List<Region> getList() {
        return list;
    }

    public void setList(List<Region> list) {
        this.list = list;
    }

    /**
     * Returns the bare name, so any text rendering of a Region shows only its name, or null if
     * none was set.
     */
    @Override
    public String toString() {
        return name;
    }
}
