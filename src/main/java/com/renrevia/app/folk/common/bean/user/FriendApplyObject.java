/*
 * Wraps the list of friend application entries; unlike the paged models, it has no offset.
 */
package com.renrevia.app.folk.common.bean.user;

import java.util.List;

public class FriendApplyObject {
    private List<FriendApplyBean> list;

    public List<FriendApplyBean> getList() {
        return list;
    }
}
