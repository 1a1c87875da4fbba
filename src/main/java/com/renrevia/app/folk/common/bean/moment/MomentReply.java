/*
 * One page of replies: an offset, a list of MomentReplyBean, a num count and an InfoBean that
 * describes the entry being replied to. Every field is read-only. num is stored on its own rather
 * than taken from the list size, so the two values can differ.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

public class MomentReply {
    private int offset;
    private MomentReply.InfoBean infoBean;
    private List<MomentReplyBean> list;
    private int num;

    public int getOffset() {
        return offset;
    }

    public MomentReply.InfoBean getInfoBean() {
        return infoBean;
    }

    public List<MomentReplyBean> getList() {
        return list;
    }

    public int getNum() {
        return num;
    }

    /**
     * Header data for the entry whose replies are listed. infoId, userId and commentId are long,
     * replyCount is int, and none of them has a setter.
     */
    public static class InfoBean {
        private int replyCount;
        private long infoId;
        private String posticon;
        private String content;
        private String createdAt;
        private String postusername;
        private long userId;
        private long commentId;

        public int getReplyCount() {
            return replyCount;
        }

        public long getInfoId() {
            return infoId;
        }

        public String getPosticon() {
            return posticon;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getPostusername() {
            return postusername;
        }

        public long getUserId() {
            return userId;
        }

        public long getCommentId() {
            return commentId;
        }
    }
}
