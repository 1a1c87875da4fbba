/*
 * Holds one page of RescueListBean entries plus an int offset. Each entry has a long id, a
 * username, a tip, createdAt text, an icon and a long userId. All fields have getters only, so
 * nothing outside the class can change them.
 */
package com.renrevia.app.folk.common.bean.friend;

import java.util.List;

public class RescueListData {
    private int offset;
    private List<RescueListData.RescueListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<RescueListData.RescueListBean> getList() {
        return list;
    }

    public static class RescueListBean {
        private long id;
        private String username;
        private String tip;
        private String createdAt;
        private String icon;
        private long userId;

        public long getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getTip() {
            return tip;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getIcon() {
            return icon;
        }

        public long getUserId() {
            return userId;
        }
    }
}
