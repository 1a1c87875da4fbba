package com.renrevia.app.folk.common.bean.friend;

public class RescueListData {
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
