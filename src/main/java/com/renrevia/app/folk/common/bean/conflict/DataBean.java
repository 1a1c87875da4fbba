/*
 * The outer class is an empty holder; the content is the nested ListBean. Each entry has an int
 * id, an AttachmentData attachment, a username and icon, a target name, content, createdAt text
 * and a ClientBean that holds one more username. No setters exist, so every field is read-only
 * from outside the class.
 */
package com.renrevia.app.folk.common.bean.conflict;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class DataBean {
    public static class ListBean {
        private int id;
        private AttachmentData attachment;
        private String username;
        private String icon;
        private DataBean.ListBean.ClientBean client;
        private String targetName;
        private String content;
        private String createdAt;

        public int getId() {
            return id;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * client is never assigned in this class, so it stays null unless filled from outside;
         * check it before calling getUsername on the result.
         */
        public DataBean.ListBean.ClientBean getClient() {
            return client;
        }

        public String getTargetName() {
            return targetName;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public static class ClientBean {
            private String username;

            public String getUsername() {
                return username;
            }
        }
    }
}
