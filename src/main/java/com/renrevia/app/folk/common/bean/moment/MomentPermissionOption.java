/*
 * Node in a tree of options, each with a title, subtitle, content, a selected flag and an expanded
 * flag. children links down and parent links up. Each setter stores only its own reference, so
 * setChildren does not set the children's parent, and a caller building the tree must link both
 * sides itself. Both flags start false.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

public class MomentPermissionOption {
    private boolean selected;
    private boolean expanded;
    private String title;
    private String subtitle;
    private List<MomentPermissionOption> children;
    private MomentPermissionOption parent;
    private String content;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<MomentPermissionOption> getChildren() {
        return children;
    }

    public void setChildren(List<MomentPermissionOption> children) {
        this.children = children;
    }

    public MomentPermissionOption getParent() {
        return parent;
    }

    public void setParent(MomentPermissionOption parent) {
        this.parent = parent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
