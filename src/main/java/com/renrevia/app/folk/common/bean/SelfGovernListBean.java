/*
 * Holds a page of entries, each a long id and a name, plus an int offset, all read-only.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class SelfGovernListBean {
    private List<SelfGovernListBean.ListBean> list;
    private int offset;

    public List<SelfGovernListBean.ListBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public static class ListBean {
        private String name;
        /**
         * The entry id is a long here, while SelfGovernDetailBean entries use an int id.
         */
        private long id;

        public String getName() {
            return name;
        }

        public long getId() {
            return id;
        }
    }
}
