/*
 * Models a page of records as an int offset plus a list of nested ListBean entries. Each entry
 * carries an id, a poster's id, name and icon, content, a createdAt string kept as text, and a
 * list of AttachmentsBean items that each hold only a url. Apart from ListBean.type, no field here
 * has a setter, so values stay at their defaults (null or 0) unless filled from outside, for
 * example by reflection.
 */
package com.renrevia.app.folk.common.bean.conflict;

import java.util.List;

public class ConflictRecordBean {
    private List<ConflictRecordBean.ListBean> list;
    private int offset;

    public List<ConflictRecordBean.ListBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public static class ListBean {
        private int type;
        private long id;
        private int userId;
        private String content;
        private String userIcon;
        private String userName;
        private String createdAt;
        private List<ConflictRecordBean.ListBean.AttachmentsBean> attachment;

        public int getType() {
            return type;
        }

        /**
         * type is the only ListBean field a caller can change after the object exists.
         */
        public void setType(int type) {
            this.type = type;
        }

        public long getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public String getContent() {
            return content;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserName() {
            return userName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<ConflictRecordBean.ListBean.AttachmentsBean> getAttachment() {
            return attachment;
        }

        /**
         * Holds nothing but a url string, read through getUrl.
         */
        public static class AttachmentsBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
