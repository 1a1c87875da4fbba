/*
 * Holds a list of ConflictBean items with an int offset and an int responsible value, all read
 * through getters only; ts is the one public field and can be read or changed directly.
 */
package com.renrevia.app.folk.common.bean.conflict;

import java.util.List;

public class ConflictData {
    private int offset;
    private int responsible;
    private List<ConflictBean> list;
    public String ts;

    public int getOffset() {
        return offset;
    }

    public int getResponsible() {
        return responsible;
    }

    public List<ConflictBean> getList() {
        return list;
    }
}
