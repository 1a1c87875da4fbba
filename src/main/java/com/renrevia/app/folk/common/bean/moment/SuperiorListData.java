/*
 * One page holding a CapableCategory list, a list of CapableObject entries and an offset. All
 * three are read-only through getters.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

public class SuperiorListData {
    private List<CapableCategory> categories;
    private List<CapableObject> list;
    private int offset;

    public List<CapableCategory> getCategories() {
        return categories;
    }

    public List<CapableObject> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }
}
