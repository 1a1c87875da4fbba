/*
 * Holds one board entry's id, status code, title and creation text, all read-only here.
 */
package com.renrevia.app.folk.common.bean.board;

public class BoardListBean {
    public static class ListBean {
        private int status;
        /**
         * A long rather than an int, so ids above Integer.MAX_VALUE fit.
         */
        private long id;
        private String title;
        private String createdAt;

        public int getStatus() {
            return status;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
