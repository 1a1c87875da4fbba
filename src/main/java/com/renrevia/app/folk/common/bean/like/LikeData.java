package com.renrevia.app.folk.common.bean.like;

/**
 * Holds only the nested LikeItem, which exposes a single momentId.
 */
public class LikeData {
    public static class LikeItem {
        private long momentId;

        public long getMomentId() {
            return momentId;
        }
    }
}
