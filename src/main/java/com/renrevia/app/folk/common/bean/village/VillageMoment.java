/*
 * One page of moments with its offset, plus the page header: title, icon, content and a list of
 * sticky posts.
 */
package com.renrevia.app.folk.common.bean.village;

import com.renrevia.app.folk.common.bean.moment.MomentItem;

import java.util.List;

public class VillageMoment {
    private int offset;
    private List<MomentItem> moments;
    private String icon;
    private String content;
    private List<VillageMoment.StickyPost> stickyPosts;
    private String title;

    public int getOffset() {
        return offset;
    }

    public List<MomentItem> getMoments() {
        return moments;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public List<VillageMoment.StickyPost> getStickyPosts() {
        return stickyPosts;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A pinned post reduced to an id and content; it is separate from MomentItem and carries no
     * fields beyond these two.
     */
    public static class StickyPost {
        private long id;
        private String content;

        public long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
