/*
 * Holds one patrol record with text times, an int status code and its description; only the
 * description can be changed.
 */
package com.renrevia.app.folk.common.bean;

public class TraceListBean {
    public static class PatrolItem {
        private String createdAt;
        private String endTime;
        private String statusDesc;
        private int status;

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
         * Replaces the description without touching the numeric status, so the two can disagree
         * after this call.
         */
        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public int getStatus() {
            return status;
        }
    }
}
