package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.bean.FrindListBean;
import java.util.List;

/**
 * Carries either a list of FrindListBean.ListBean or a single one in object. FriendResult and
 * FriendDetailsResult both use this class, and each reads whichever of the two fields its response
 * fills.
 */
public class FriendData {
    private List<FrindListBean.ListBean> list;
    private FrindListBean.ListBean object;

    public List<FrindListBean.ListBean> getList() {
        return list;
    }

    public FrindListBean.ListBean getObject() {
        return object;
    }
}
