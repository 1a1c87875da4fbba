/*
 * Holds one page of invited entries: a long offset and a list of ListBean items, each with a name,
 * createdAt text, an icon and a long id. No field has a setter, so all of them are read-only from
 * outside.
 */
package com.renrevia.app.folk.common.bean.friend;

import java.util.List;

public class InvitedListData {
    /**
     * A long here, while several sibling page beans keep offset as an int.
     */
    private long offset;
    private List<InvitedListData.ListBean> list;

    public long getOffset() {
        return offset;
    }

    public List<InvitedListData.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String createdAt;
        private String icon;
        private long id;

        public String getName() {
            return name;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getIcon() {
            return icon;
        }

        public long getId() {
            return id;
        }
    }
}
