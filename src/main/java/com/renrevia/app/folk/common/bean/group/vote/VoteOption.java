/*
 * One survey option with id, content, label and a count. Setters let options be built or edited
 * locally, and selected can be toggled after loading.
 */
package com.renrevia.app.folk.common.bean.group.vote;

import java.io.Serializable;

public class VoteOption implements Serializable {
    private boolean selected;
    private int id;
    private String content;
    private String label;
    /**
     * count is a String with no setter, so arithmetic on it needs parsing first.
     */
    private String count;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCount() {
        return count;
    }
}
