/*
 * Describes a region listing: a page of ListBean regions, a path of PathBean ancestors, an address
 * and an offset. ListBean refers to itself through two lists, the public children field and the
 * private list with its getter and setter, so regions can form a tree. ListBean equality and
 * hashing go by id, and toString returns the name.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

public class RegionDetailBean {
    private List<RegionDetailBean.ListBean> list;
    private List<RegionDetailBean.PathBean> path;
    private String address;
    private int offset;

    public List<RegionDetailBean.ListBean> getList() {
        return list;
    }

    public List<RegionDetailBean.PathBean> getPath() {
        return path;
    }

    public String getAddress() {
        return address;
    }

    public int getOffset() {
        return offset;
    }

    public static class ListBean implements Serializable {
        private long id;
        private String name;
        /**
         * Public and managed by nothing in this class, unlike list, so any code may read or
         * replace it directly.
         */
        public List<RegionDetailBean.ListBean> children;
        private String code;
        /**
         * Stored apart from children and list, so a region can report children here while both
         * lists are null.
         */
        private int hasChildren;
        private List<RegionDetailBean.ListBean> list;
        private int modifiable;
        private long parentId;
        private String fullName;
        private String level;

        public long getId() {
            return id;
        }

        /**
         * Changing id changes equals and hashCode, so do not call this on a region held in a
         * hash-based collection.
         */
        public void setId(long id) {
            this.id = id;
        }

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

        public int getHasChildren() {
            return hasChildren;
        }

        public List<RegionDetailBean.ListBean> getList() {
            return list;
        }

        public void setList(List<RegionDetailBean.ListBean> list) {
            this.list = list;
        }

        public int getModifiable() {
            return modifiable;
        }

        public long getParentId() {
            return parentId;
        }

        public String getFullName() {
            return fullName;
        }

        public String getLevel() {
            return level;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ListBean that = (ListBean) o;
            // Regions are equal when their ids match, whatever their name, code or children, so
            // the same id found in list and in children counts as one region in a set.
            return id == that.id;
        }

        @Override
        public int hashCode() {
            // Uses the same fold as Long.hashCode on id only, which keeps it consistent with
            // equals. For example, id 7 gives 7.
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public String toString() {
            // Returns the bare name, or null when name is null, so anything that renders a
            // ListBean through toString shows only the name.
            return name;
        }
    }

    public static class PathBean {
        private int hasChildren;
        private String name;
        /**
         * PathBean ids are ints while ListBean ids are longs, so matching a path entry to a region
         * needs a widening conversion.
         */
        private int id;

        public int getHasChildren() {
            return hasChildren;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
