/*
 * Holds a Broker, a page of ArticlesBean notices and an int offset, all read-only. It shares
 * ArticlesBean with InfoImgBean and Broker with LoginBean.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.user.Broker;

import java.util.List;

public class NoticesBean {
    private Broker broker;
    private List<ArticlesBean> articles;
    private int offset;

    public Broker getBroker() {
        return broker;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public int getOffset() {
        return offset;
    }
}
