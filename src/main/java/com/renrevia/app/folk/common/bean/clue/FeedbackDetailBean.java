/*
 * Groups one FeedbackBean with its reply list and progress list, and each reply can carry
 * AdditionsEntity items of extra content. ReplyListBean is also used by ClueDetailBean.ClueEntity
 * for its replies. All types here are read-only, and the list getters return the stored reference,
 * which is null if never assigned.
 */
package com.renrevia.app.folk.common.bean.clue;

import java.util.List;

public class FeedbackDetailBean {
    private FeedbackBean object;
    private List<FeedbackDetailBean.ReplyListBean> list;
    private List<FeedbackDetailBean.FeedbackProgressBean> progressList;

    public FeedbackBean getObject() {
        return object;
    }

    public List<FeedbackDetailBean.ReplyListBean> getList() {
        return list;
    }

    public List<FeedbackDetailBean.FeedbackProgressBean> getProgressList() {
        return progressList;
    }

    public static class AdditionsEntity {
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class FeedbackProgressBean {
        private String content;
        private String createdAt;

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }

    /**
     * clueId and id are int, while FeedbackBean.id is a long, so values above the int range do not
     * fit here.
     */
    public static class ReplyListBean {
        private String content;
        private String createdAt;
        private List<FeedbackDetailBean.AdditionsEntity> additions;
        private int clueId;
        private int id;

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<FeedbackDetailBean.AdditionsEntity> getAdditions() {
            return additions;
        }

        public int getClueId() {
            return clueId;
        }

        public int getId() {
            return id;
        }
    }
}
