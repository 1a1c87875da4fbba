/*
 * The outer class only scopes ListBean, an item with an int id, a title and a description. Id and
 * title can be set; description has only a getter.
 */
package com.renrevia.app.folk.common.bean.task;

public class TypeInfoBean {
    public static class ListBean {
        private int id;
        private String title;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }
    }
}
