/*
 * One published item with a category, entity id, title, time, source and thumbnail behind getters.
 * detailURL, brief and attachment are public fields with no accessors, so callers read and write
 * them directly.
 */
package com.renrevia.app.folk.common.bean.user;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class PublishInfoItem {
    private String category;
    private long entityId;
    public String detailURL;
    private String title;
    private String createdAt;
    private String source;
    private String thumb;
    public String brief;
    public AttachmentData attachment;

    public String getCategory() {
        return category;
    }

    public long getEntityId() {
        return entityId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSource() {
        return source;
    }

    public String getThumb() {
        return thumb;
    }
}
