/*
 * Holds a page of CapableObject items with an int offset and a ts string; DataBean is the nested
 * holder and has no setters.
 */
package com.renrevia.app.folk.common.bean.capable;

import com.renrevia.app.folk.common.bean.moment.CapableObject;

import java.util.List;

public class CapabaleListBean {
    public static class DataBean {
        private List<CapableObject> list;
        private int offset;
        private String ts;

        public List<CapableObject> getList() {
            return list;
        }

        public int getOffset() {
            return offset;
        }

        public String getTs() {
            return ts;
        }
    }
}
