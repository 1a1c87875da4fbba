/*
 * One page of resident items, together with the int offset that came with that page.
 */
package com.renrevia.app.folk.common.bean.resident;

import java.util.List;

public class ResidentData {
    private int offset;
    private List<ResidentItem> list;

    public int getOffset() {
        return offset;
    }

    public List<ResidentItem> getList() {
        return list;
    }
}
