/*
 * Response payload for one page of comments: the next offset, the comments and a nested star-count
 * summary; MentalityCommentFragment treats offset 0 as the last page.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListData implements Serializable {
    public int offset;
    public List<MentalityCommentBean> list = new ArrayList<>();
    public Stars object;


    /**
     * Stars is an inner, non-static class, so every instance belongs to an enclosing
     * CommentListData.
     */
    public class Stars implements Serializable {
        public int bmy;
        public int count;
        public int my;
        public int yb;
    }

}
