/*
 * Holds a page of survey entries, an int offset and a ts string. Each ListBean has a title, ids, a
 * collected value, a cutoff, an image, VoteOption options, a status, a type and display fields.
 * Most fields have getter and setter pairs, while createdAt, bonus, region, total and statusDesc
 * are read-only and groupUserId can only be set.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.group.vote.VoteOption;

import java.util.List;

public class SurveyListBean {
    private List<SurveyListBean.ListBean> list;
    private int offset;
    private String ts;

    public List<SurveyListBean.ListBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public String getTs() {
        return ts;
    }

    public static class ListBean {
        private String title;
        private long id;
        private long userId;
        private int collected;
        /**
         * cutoffAt and createdAt are strings, so compare them as dates only after parsing.
         */
        private String cutoffAt;
        private long groupUserId;
        private String img;
        /**
         * Options reuse the VoteOption type from the vote package. setOptions replaces the list
         * reference and leaves the elements as they are.
         */
        private List<VoteOption> options;
        private int status;
        private String username;
        private String userIcon;
        private int type;
        private String createdAt;
        private String bonus;
        private String region;
        /**
         * total is read-only and not derived from options, so it can differ from options.size().
         */
        private int total;
        /**
         * statusDesc is a separate string that setStatus does not update, so the two can fall out
         * of step after a local status change.
         */
        private String statusDesc;

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        /**
         * ListBean does not override equals, so changing id does not change how two entries
         * compare; they still match only when they are the same object.
         */
        public void setId(long id) {
            this.id = id;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getCollected() {
            return collected;
        }

        /**
         * Changes the collected value on this entry only. Nothing else in the entry is recomputed.
         */
        public void setCollected(int collected) {
            this.collected = collected;
        }

        public String getCutoffAt() {
            return cutoffAt;
        }

        public void setCutoffAt(String cutoffAt) {
            this.cutoffAt = cutoffAt;
        }

        /**
         * groupUserId can be set, but this class has no getter for it.
         */
        public void setGroupUserId(long groupUserId) {
            this.groupUserId = groupUserId;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public List<VoteOption> getOptions() {
            return options;
        }

        public void setOptions(List<VoteOption> options) {
            this.options = options;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Changes only status; statusDesc and total keep their current values.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getBonus() {
            return bonus;
        }

        public String getRegion() {
            return region;
        }

        public int getTotal() {
            return total;
        }

        public String getStatusDesc() {
            return statusDesc;
        }
    }
}
