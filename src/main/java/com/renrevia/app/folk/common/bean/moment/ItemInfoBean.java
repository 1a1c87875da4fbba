/*
 * Selectable item with an id, a short name and a full name. selected starts false and changes
 * through setSelected. hasChildren is a public int with no accessor.
 */
package com.renrevia.app.folk.common.bean.moment;

public class ItemInfoBean {
    private int id;
    private String name;
    public int hasChildren;
    private boolean selected;
    private String fullName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
