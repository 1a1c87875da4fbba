/*
 * Keeps article lists in the news map, keyed by Integer, alongside an int index. Each NewsItem
 * holds its own offset, hasMore flag, article list and imageLinks list. All of these are settable,
 * so code can update one entry's paging state in place. setNews, setList and setImageLinks store
 * the references passed in, so later changes to those collections show through.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;
import java.util.Map;

public class NewsObject {
    private Map<Integer,NewsObject.NewsItem> news;
    private int index;

    public Map<Integer,NewsObject.NewsItem> getNews() {
        return news;
    }

    public void setNews(Map<Integer,NewsObject.NewsItem> news) {
        this.news = news;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static class NewsItem {
        private int offset;
        private boolean hasMore;
        private List<ArticlesBean> list;
        private List<ArticlesBean> imageLinks;

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public List<ArticlesBean> getList() {
            return list;
        }

        public void setList(List<ArticlesBean> list) {
            this.list = list;
        }

        public List<ArticlesBean> getImageLinks() {
            return imageLinks;
        }

        public void setImageLinks(List<ArticlesBean> imageLinks) {
            this.imageLinks = imageLinks;
        }
    }
}
