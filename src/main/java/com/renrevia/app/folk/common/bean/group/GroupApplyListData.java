/*
 * The outer class only namespaces GroupApplyListBean, one application entry with a username, an
 * int status, an icon, a groupName, content, an address, a long userId and a long id. The bean is
 * Serializable and has getters only.
 */
package com.renrevia.app.folk.common.bean.group;

import java.io.Serializable;

public class GroupApplyListData {
    /**
     * Every field is a String, int or long, so default Java serialization handles this bean
     * without extra code.
     */
    public static class GroupApplyListBean implements Serializable {
        private String username;
        private int status;
        private String icon;
        private String groupName;
        private String content;
        private String address;
        private long userId;
        private long id;

        public String getUsername() {
            return username;
        }

        public int getStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public long getUserId() {
            return userId;
        }

        public long getId() {
            return id;
        }
    }
}
