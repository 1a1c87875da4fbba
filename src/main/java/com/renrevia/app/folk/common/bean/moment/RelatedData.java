/*
 * One page of Related entries plus an offset. Each Related has an id, a creation time string and a
 * RelatedTarget. A RelatedTarget points at an entity by its category string and long entityId.
 * Every field is read-only.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

public class RelatedData {
    private List<RelatedData.Related> list;
    private int offset;

    public List<RelatedData.Related> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public static class Related {
        private long id;
        private RelatedData.RelatedTarget target;
        private String createdAt;

        public long getId() {
            return id;
        }

        public RelatedData.RelatedTarget getTarget() {
            return target;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }

    /**
     * Nested directly in RelatedData rather than inside Related, so it can be referenced as
     * RelatedData.RelatedTarget.
     */
    public static class RelatedTarget {
        private String category;
        private long entityId;

        public String getCategory() {
            return category;
        }

        public long getEntityId() {
            return entityId;
        }
    }
}
