/*
 * Callback contract for adapters: bind one item to a holder, replace the whole list, or append
 * items.
 */
package com.renrevia.app.folk.common.adapter;

import java.util.List;

public interface AdapterCallback<T> {
    void update(T data, BaseRecyclerAdapter.ViewHolder<T> holder);

    void refresh(List<T> dataList);

    void add(List<T> dataList);
}
