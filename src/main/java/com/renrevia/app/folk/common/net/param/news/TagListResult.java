/*
 * Binds BaseResult to its own nested DataBean, so the payload type is declared here rather than in
 * a separate bean class. DataBean holds two lists built from item types nested in TagListData.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.bean.news.TagListData;
import com.renrevia.app.folk.common.net.result.BaseResult;
import java.util.List;

public class TagListResult extends BaseResult<TagListResult.DataBean> {
    /**
     * DataBean exposes only getters, so tags and userFocusTag are null until something assigns the
     * fields.
     */
    public static class DataBean {
        private List<TagListData.NewsTagItem> tags;
        private List<TagListData.UserNewsTagItem> userFocusTag;

        public List<TagListData.NewsTagItem> getTags() {
            return tags;
        }

        public List<TagListData.UserNewsTagItem> getUserFocusTag() {
            return userFocusTag;
        }
    }
}
