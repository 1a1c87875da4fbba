/*
 * One page of MomentItem rows plus an int offset. Both are read-only, and getList returns null
 * when no list was filled.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

public class MomentListData {
    private List<MomentItem> list;
    private int offset;

    public List<MomentItem> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }
}
