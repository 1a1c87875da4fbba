/*
 * One page of Favour items with an offset; total is a public field, read directly and not derived
 * from the list size.
 */
package com.renrevia.app.folk.common.bean.like;

import com.renrevia.app.folk.common.bean.moment.Favour;

import java.util.List;

public class FavorListData {
    private int offset;
    private List<Favour> list;
    public int total;

    public int getOffset() {
        return offset;
    }

    public List<Favour> getList() {
        return list;
    }
}
