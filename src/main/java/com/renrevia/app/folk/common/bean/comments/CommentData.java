/*
 * Holds one comment notification as a CommentItem: commenter icon and name, the moment's brief and
 * icon, the reply text, a long createdAt and a long momentId. Every field has a setter, but only
 * momentId also has a getter.
 */
package com.renrevia.app.folk.common.bean.comments;

public class CommentData {
    public static class CommentItem {
        private String icon;
        private String username;
        private String momentBrief;
        private String momentIcon;
        private String replyContent;
        private long createdAt;
        private long momentId;

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setMomentBrief(String momentBrief) {
            this.momentBrief = momentBrief;
        }

        public void setMomentIcon(String momentIcon) {
            this.momentIcon = momentIcon;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        /**
         * createdAt is a long here, not text as in most other beans.
         */
        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public long getMomentId() {
            return momentId;
        }

        public void setMomentId(long momentId) {
            this.momentId = momentId;
        }
    }
}
