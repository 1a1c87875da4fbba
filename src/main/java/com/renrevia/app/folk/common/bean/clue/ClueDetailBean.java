/*
 * Holds one clue's content, attachment list and task id, and reuses
 * FeedbackDetailBean.ReplyListBean for its replies, so a change to that reply type changes this
 * shape too.
 */
package com.renrevia.app.folk.common.bean.clue;

import com.renrevia.app.folk.common.bean.news.AttachArrBean;

import java.util.List;

public class ClueDetailBean {
    public static class ClueEntity {
        private String content;
        private List<AttachArrBean> clueAttachList;
        /**
         * A long, so ids above the int range fit.
         */
        private long taskId;
        private List<FeedbackDetailBean.ReplyListBean> replies;

        public String getContent() {
            return content;
        }

        public List<AttachArrBean> getClueAttachList() {
            return clueAttachList;
        }

        public long getTaskId() {
            return taskId;
        }

        public List<FeedbackDetailBean.ReplyListBean> getReplies() {
            return replies;
        }
    }
}
