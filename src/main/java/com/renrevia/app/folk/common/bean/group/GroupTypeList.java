/*
 * Namespaces GroupTypeBean, a read-only pair of a name and an int id; its toString returns just
 * the name, or null when name is null.
 */
package com.renrevia.app.folk.common.bean.group;

public class GroupTypeList {
    public static class GroupTypeBean {
        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
