/*
 * Declares an abstract onRefresh that receives the SmartRefresh RefreshLayout for both pull-down
 * refresh and load more.
 */
package com.renrevia.app.folk.common.ui.fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class BaseRefreshFragment extends BaseFragment {
    /**下拉刷新和下拉加载*/
    public abstract void onRefresh(RefreshLayout refreshLayout);

}
