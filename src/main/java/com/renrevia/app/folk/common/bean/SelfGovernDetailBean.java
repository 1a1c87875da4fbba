/*
 * Holds a brief text, an int offset and a page of member entries, each with a name, phone, duties,
 * icon, int id and job. Only an entry's opened flag has a setter, so it is the one piece of state
 * callers can change.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class SelfGovernDetailBean {
    private int offset;
    private String brief;
    private List<SelfGovernDetailBean.ListBean> list;

    public int getOffset() {
        return offset;
    }

    public String getBrief() {
        return brief;
    }

    public List<SelfGovernDetailBean.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String phone;
        private String duties;
        private String icon;
        /**
         * This id is an int, while SelfGovernListBean entries carry a long id.
         */
        private int id;
        private String job;
        /**
         * Starts false. Within this class, only setOpened changes it.
         */
        private boolean opened;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getDuties() {
            return duties;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getJob() {
            return job;
        }

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }
    }
}
