/*
 * Holds one clue list row with creation text, content and an int status code, all read-only.
 */
package com.renrevia.app.folk.common.bean.clue;

public class ClueListBean {
    public static class ListEntity {
        private String createdAt;
        private String content;
        private int status;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }
    }
}
