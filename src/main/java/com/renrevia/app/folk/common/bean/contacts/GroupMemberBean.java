/*
 * Wraps a list of GroupDetailBean.MembersBean with a long groupHostId; both can be read but not
 * set from outside.
 */
package com.renrevia.app.folk.common.bean.contacts;

import java.util.List;

public class GroupMemberBean {
    private List<GroupDetailBean.MembersBean> list;
    private long groupHostId;

    public List<GroupDetailBean.MembersBean> getList() {
        return list;
    }

    public long getGroupHostId() {
        return groupHostId;
    }
}
