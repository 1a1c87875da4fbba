/*
 * Adds a no-argument onRefresh alongside the inherited RefreshLayout overload.
 */
package com.renrevia.app.folk.common.ui.fragment;

public abstract class BaseRefreshFragment2 extends BaseRefreshFragment {
    /**下拉刷新*/
    public abstract void onRefresh();
}
