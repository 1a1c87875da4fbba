/*
 * Maps an answer whose data wraps likes, a list of LikeData.LikeItem entries, read as
 * getData().getLikes().
 */
package com.renrevia.app.folk.common.net.result.like;

import com.renrevia.app.folk.common.bean.like.LikeData;
import com.renrevia.app.folk.common.net.result.BaseResult;
import java.util.List;

public class LikeResult extends BaseResult<LikeResult.DataBean> {
    public static class DataBean {
        private List<LikeData.LikeItem> likes;

        public List<LikeData.LikeItem> getLikes() {
            return likes;
        }
    }
}
