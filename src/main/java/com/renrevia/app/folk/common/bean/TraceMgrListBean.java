/*
 * Holds a page of patrols, each with a user's name, icon and thirdParty value and a list of
 * TrackItem records. Nothing here can be reassigned except through TrackItem.setStatusDesc. Every
 * list getter returns the stored reference, which is null if never assigned.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class TraceMgrListBean {
    private List<TraceMgrListBean.PatrolItem> patrols;
    private int offset;

    public List<TraceMgrListBean.PatrolItem> getPatrols() {
        return patrols;
    }

    public int getOffset() {
        return offset;
    }

    public static class PatrolItem {
        private List<TraceMgrListBean.TrackItem> tracks;
        private String thirdParty;
        private String userName;
        private String userIcon;

        public List<TraceMgrListBean.TrackItem> getTracks() {
            return tracks;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }
    }

    public static class TrackItem {
        private String createdAt;
        private String endTime;
        private String statusDesc;
        private int status;
        /**
         * Times are kept twice, as strings and as long values; nothing here derives one from the
         * other, so they match only if both were filled consistently.
         */
        private long createdAtTS;
        private long endTimeTS;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        /**
         * The only mutator in this file; it changes the text but not the numeric status.
         */
        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public int getStatus() {
            return status;
        }

        public long getCreatedAtTS() {
            return createdAtTS;
        }

        public long getEndTimeTS() {
            return endTimeTS;
        }
    }
}
