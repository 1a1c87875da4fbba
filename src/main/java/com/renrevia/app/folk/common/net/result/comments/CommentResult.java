/*
 * Maps an answer whose data wraps comments, a list of CommentData.CommentItem entries, read as
 * getData().getComments().
 */
package com.renrevia.app.folk.common.net.result.comments;

import com.renrevia.app.folk.common.bean.comments.CommentData;
import com.renrevia.app.folk.common.net.result.BaseResult;
import java.util.List;

public class CommentResult extends BaseResult<CommentResult.DataBean> {
    public static class DataBean {
        private List<CommentData.CommentItem> comments;

        public List<CommentData.CommentItem> getComments() {
            return comments;
        }
    }
}
