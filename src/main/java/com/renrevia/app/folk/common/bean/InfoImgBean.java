/*
 * Groups a page of ArticlesBean items, a second ArticlesBean list named imageLinks, a list of
 * TagArrayBean tags and an int offset, all read-only.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;

import java.util.List;

public class InfoImgBean {
    private int offset;
    private List<ArticlesBean> articles;
    /**
     * Uses the same ArticlesBean type as articles, so items in both lists have one shape and can
     * be handled by the same code.
     */
    private List<ArticlesBean> imageLinks;
    private List<TagArrayBean> tags;

    public int getOffset() {
        return offset;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public List<ArticlesBean> getImageLinks() {
        return imageLinks;
    }

    public List<TagArrayBean> getTags() {
        return tags;
    }
}
