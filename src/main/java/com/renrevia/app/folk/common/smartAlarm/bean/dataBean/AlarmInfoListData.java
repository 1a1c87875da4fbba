/*
 * Holds an int offset and a list of entries. Each entry has an id, a status, a user name, tip
 * text, a creation time and an icon string. All fields are private and have getters only, except
 * the entry status.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.dataBean;

import java.util.List;

public class AlarmInfoListData {
    private int offset;
    private List<AlarmInfoListData.ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<AlarmInfoListData.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long id;
        private int status;
        private String username;
        private String tip;
        private long createdAt;
        private String icon;

        public long getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        /**
         * This is the only setter in the file, so an entry's status can be changed in place
         * without rebuilding the list.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getUsername() {
            return username;
        }

        public String getTip() {
            return tip;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getIcon() {
            return icon;
        }
    }
}
