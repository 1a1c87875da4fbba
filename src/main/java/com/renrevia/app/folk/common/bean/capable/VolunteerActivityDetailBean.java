/*
 * Holds the detail of one volunteer activity: an ObjectBean with times, place, contacts, group
 * fields, category and attachments, plus a public logEntry value on the outer class. Most fields
 * are private with getters only, while logEntry, check and status are public and can be read and
 * written directly. ObjectBean implements Serializable but the outer class does not, so only the
 * ObjectBean can be serialized on its own.
 */
package com.renrevia.app.folk.common.bean.capable;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

public class VolunteerActivityDetailBean {
    private VolunteerActivityDetailBean.ObjectBean object;
    /**
     * Public with no accessor; it stays 0 until assigned.
     */
    public int logEntry;

    public VolunteerActivityDetailBean.ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        /**
         * deadline, startTime and endTime are plain strings; no parsing or ordering checks happen
         * here.
         */
        private String deadline;
        private int intoActivity;
        private int userId;
        /**
         * Public and changeable in place, unlike the getter-only fields around it.
         */
        public int check;
        public int status;
        private String startTime;
        /**
         * groupId and id are long, while userId, category and count are int.
         */
        private long groupId;
        private int intoGroup;
        private String groupIcon;
        private String groupName;
        private String title;
        private List<Attachment> attachment;
        private String address;
        private String content;
        /**
         * Held as a string, so it is not counted or compared numerically here.
         */
        private String number;
        private String categoryName;
        private String endTime;
        private String pushName;
        private String phone;
        private int category;
        private int count;
        private long id;

        public String getDeadline() {
            return deadline;
        }

        public int getIntoActivity() {
            return intoActivity;
        }

        public int getUserId() {
            return userId;
        }

        public String getStartTime() {
            return startTime;
        }

        public long getGroupId() {
            return groupId;
        }

        public int getIntoGroup() {
            return intoGroup;
        }

        public String getGroupIcon() {
            return groupIcon;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getTitle() {
            return title;
        }

        public List<Attachment> getAttachment() {
            return attachment;
        }

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public String getNumber() {
            return number;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPushName() {
            return pushName;
        }

        public String getPhone() {
            return phone;
        }

        public int getCategory() {
            return category;
        }

        public int getCount() {
            return count;
        }

        public long getId() {
            return id;
        }
    }
}
