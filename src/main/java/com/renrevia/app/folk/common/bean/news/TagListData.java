/*
 * Container for two tag record types, with no fields of its own. NewsTagItem nests a list of its
 * own type in tags, which gives a tree. UserNewsTagItem is a flat entry keyed by a long tagId.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;

public class TagListData {
    /**
     * id, editable, type and icon are read-only. imageResource has a setter but no getter, so its
     * value cannot be read back through this class. setTags stores the given list reference.
     */
    public static class NewsTagItem {
        private List<TagListData.NewsTagItem> tags;
        private int state;
        private String name;
        private int id;
        private int editable;
        private int imageResource;
        private int type;
        private String icon;

        public List<TagListData.NewsTagItem> getTags() {
            return tags;
        }

        public void setTags(List<TagListData.NewsTagItem> tags) {
            this.tags = tags;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public int getEditable() {
            return editable;
        }

        public void setImageResource(int imageResource) {
            this.imageResource = imageResource;
        }

        public int getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * isEditable tests the int for non-zero, so 1 and 2 both give true and 0 gives false, while
     * getEditable returns the raw value. state has only a setter.
     */
    public static class UserNewsTagItem {
        private long tagId;
        private boolean selected;
        private int editable;
        private int state;
        private String name;

        public long getTagId() {
            return tagId;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getEditable() {
            return editable;
        }

        public void setEditable(int editable) {
            this.editable = editable;
        }

        public boolean isEditable() {
            return editable != 0;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
