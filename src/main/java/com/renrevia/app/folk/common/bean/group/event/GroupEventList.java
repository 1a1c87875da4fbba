/*
 * One page of GroupEventBean items plus an int offset, both read-only from outside this class.
 */
package com.renrevia.app.folk.common.bean.group.event;

import com.renrevia.app.folk.common.bean.group.GroupEventBean;

import java.util.List;

public class GroupEventList {
    private List<GroupEventBean> list;
    private int offset;

    public List<GroupEventBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }
}
