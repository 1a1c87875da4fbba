/*
 * Read-only tree of a task's responses: a brief, a list of reports, and for each report a list of
 * replies holding an admin name and content.
 */
package com.renrevia.app.folk.common.bean.task;

import java.util.List;

public class TaskResponBean {
    private String brief;
    private List<TaskResponBean.ReportsBean> reports;

    public String getBrief() {
        return brief;
    }

    public List<TaskResponBean.ReportsBean> getReports() {
        return reports;
    }

    /**
     * One report with the poster's name and icon, text and time. Its replies list may be null, so
     * callers check before iterating.
     */
    public static class ReportsBean {
        private String userIcon;
        private String userName;
        private String createdAt;
        private List<TaskResponBean.ReportsBean.RepliesBean> replies;
        private String content;

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserName() {
            return userName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<TaskResponBean.ReportsBean.RepliesBean> getReplies() {
            return replies;
        }

        public String getContent() {
            return content;
        }

        /**
         * Leaf of the tree with just two strings; it holds no link back to its report.
         */
        public static class RepliesBean {
            private String adminName;
            private String content;

            public String getAdminName() {
                return adminName;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
