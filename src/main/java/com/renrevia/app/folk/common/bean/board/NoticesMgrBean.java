/*
 * Holds a page of notices, reusing ArticlesBean for each item, plus an int offset; both are
 * read-only and start as null and 0.
 */
package com.renrevia.app.folk.common.bean.board;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

public class NoticesMgrBean {
    private List<ArticlesBean> notices;
    private int offset;

    public List<ArticlesBean> getNotices() {
        return notices;
    }

    public int getOffset() {
        return offset;
    }
}
