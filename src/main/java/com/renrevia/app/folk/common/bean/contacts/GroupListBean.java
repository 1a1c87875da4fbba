/*
 * Describes one page of groups: a ts string, an offset, a list of ListBean entries and a list of
 * GroupCategoryBean categories. BaseListBean holds the shared name, icon, id, userId, selected
 * flag and status, and defines equality by id alone. ListBean extends it with group figures such
 * as member total and new count. Because equals and hashCode use only id, entries with the same id
 * collapse in hash-based sets and match in List.contains or indexOf, even when their other fields
 * differ.
 */
package com.renrevia.app.folk.common.bean.contacts;

import com.renrevia.app.folk.common.bean.moment.GroupCategoryBean;

import java.io.Serializable;
import java.util.List;

public class GroupListBean {
    private String ts;
    /**
     * offset is public, so it can be changed directly as well as read through getOffset.
     */
    public int offset;
    private List<GroupListBean.ListBean> list;
    private List<GroupCategoryBean> categories;

    public String getTs() {
        return ts;
    }

    public int getOffset() {
        return offset;
    }

    public List<GroupListBean.ListBean> getList() {
        return list;
    }

    public List<GroupCategoryBean> getCategories() {
        return categories;
    }

    public static class BaseListBean implements Serializable {
        private String name;
        private String icon;
        private long id;
        private int userId;
        /**
         * Can be changed locally through setSelected and takes no part in equals or hashCode.
         */
        private boolean selected;
        private int status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public long getId() {
            return id;
        }

        /**
         * id feeds equals and hashCode, so changing it while the bean is in a HashSet or is a
         * HashMap key breaks later lookups.
         */
        public void setId(long id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The instanceof test lets a ListBean equal a BaseListBean, or another ListBean, with
            // the same id, since ListBean does not override equals.
            if (!(o instanceof BaseListBean)) return false;
            BaseListBean that = (BaseListBean) o;
            return id == that.id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int by XORing its high and low halves, the same way
            // Long.hashCode does. For example, id 1 gives 1, and id 4294967297 (2^32 + 1) gives 0
            // after the cast. Equal ids always give equal hashes, as equals requires.
            return (int) (id ^ (id >>> 32));
        }
    }

    public static class ListBean extends GroupListBean.BaseListBean {
        private int isMember;
        private String thirdParty;
        private int memberTotal;
        private String description;
        private int mustType;
        private String validate;
        private int recordTotal;
        private int type;
        private int hostCertified;
        private int hostSuperior;
        /**
         * gap is public with no accessor, so it is read and written as a field.
         */
        public String gap;
        private int newCount;

        public int getIsMember() {
            return isMember;
        }

        public void setIsMember(int isMember) {
            this.isMember = isMember;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public int getMemberTotal() {
            return memberTotal;
        }

        public String getDescription() {
            return description;
        }

        public int getMustType() {
            return mustType;
        }

        public String getValidate() {
            return validate;
        }

        public int getRecordTotal() {
            return recordTotal;
        }

        public int getType() {
            return type;
        }

        public int getHostCertified() {
            return hostCertified;
        }

        public int getHostSuperior() {
            return hostSuperior;
        }

        public int getNewCount() {
            return newCount;
        }
    }
}
