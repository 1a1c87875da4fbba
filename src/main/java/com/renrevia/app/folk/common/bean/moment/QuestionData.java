/*
 * One page of QuestionBean entries from the group question package, plus an offset. The nested
 * QuestionItem is a separate read-only record and is not the type the questions list holds.
 */
package com.renrevia.app.folk.common.bean.moment;

import com.renrevia.app.folk.common.bean.group.question.QuestionBean;

import java.util.List;

public class QuestionData {
    private int offset;
    private List<QuestionBean> questions;

    public int getOffset() {
        return offset;
    }

    public List<QuestionBean> getQuestions() {
        return questions;
    }

    public static class QuestionItem {
        private String username;
        private String createdAt;
        private String content;
        /**
         * replyContent is an int, while content is a String.
         */
        private int replyContent;
        private String icon;

        public String getUsername() {
            return username;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getContent() {
            return content;
        }

        public int getReplyContent() {
            return replyContent;
        }

        public String getIcon() {
            return icon;
        }
    }
}
