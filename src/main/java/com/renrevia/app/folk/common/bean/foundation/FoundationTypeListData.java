/*
 * Wraps a list of FoundationTypeListBean entries, each an int id and a name plus a selected flag.
 * Only selected can be changed from outside, so a caller can mark entries without touching their
 * id or name.
 */
package com.renrevia.app.folk.common.bean.foundation;

import java.util.List;

public class FoundationTypeListData {
    private List<FoundationTypeListData.FoundationTypeListBean> list;

    public List<FoundationTypeListData.FoundationTypeListBean> getList() {
        return list;
    }

    public static class FoundationTypeListBean {
        private boolean selected;
        private String name;
        private int id;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
