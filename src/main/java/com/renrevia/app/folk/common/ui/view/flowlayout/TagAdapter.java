/*
 * Holds the tag data and builds one view per item through getView. TagFlowLayout attaches itself,
 * then reads getCount and getItem to rebuild its children.
 */
package com.renrevia.app.folk.common.ui.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据：每条数据生成一个标签视图。数据列表改变后调用 notifyDataChanged。
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    /**
     * Set by attach. Until then it is null and notifyDataChanged does nothing.
     */
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.onDataChanged();
        }
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }

    /**
     * A null list counts as empty.
     */
    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }
}
