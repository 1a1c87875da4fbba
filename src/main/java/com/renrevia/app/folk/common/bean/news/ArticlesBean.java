/*
 * Article record used by InfoListData, InfoCollectListData and NewsObject.NewsItem. Identity rests
 * on id alone: equals and hashCode ignore every other field, so two copies with different titles
 * or counts are equal and collapse to one entry in a set or map. Only resourcePath has a setter.
 */
package com.renrevia.app.folk.common.bean.news;

import java.io.Serializable;
import java.util.List;

public class ArticlesBean implements Serializable {
    /**
     * getThumbs returns this list reference directly, possibly null.
     */
    private List<String> thumbs;
    private int display;
    /**
     * readed is public with no accessor.
     */
    public int readed;
    private long id;
    private int likeitCount;
    private int likeit;
    private String url;
    private int collect;
    private String title;
    private String resourcePath;
    private String source;
    private String createdAt;
    private int isTop;
    private ArticlesBean.Tag tag;
    private String region;
    private String brief;
    private int readCount;
    private int publishType;

    public List<String> getThumbs() {
        return thumbs;
    }

    public int getDisplay() {
        return display;
    }

    public long getId() {
        return id;
    }

    public int getLikeitCount() {
        return likeitCount;
    }

    public int getLikeit() {
        return likeit;
    }

    public String getUrl() {
        return url;
    }

    public int getCollect() {
        return collect;
    }

    public String getTitle() {
        return title;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getSource() {
        return source;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getIsTop() {
        return isTop;
    }

    public ArticlesBean.Tag getTag() {
        return tag;
    }

    public String getRegion() {
        return region;
    }

    public String getBrief() {
        return brief;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getPublishType() {
        return publishType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes exactly means an instance of a subclass is never equal to an
        // ArticlesBean, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        ArticlesBean that = (ArticlesBean) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id by XORing its high half into its low half, so equal ids always give
        // equal hashes. For example, id 4294967297 (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, which
        // casts to 0.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Tag holds only a read-only name.
     */
    public static class Tag implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
