/*
 * Base adapter that keeps a reference to the caller's list, not a copy, and answers count and item
 * lookups from it. The caller edits the list and then calls notifyDataSetChanged.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 直接显示界面自己的数据列表（不复制）：界面改动列表后调用 notifyDataSetChanged 即可刷新。
 */
abstract class BackedListAdapter<T> extends BaseAdapter {

    protected final List<T> data;
    protected final Context context;

    BackedListAdapter(Context context, List<T> data) {
        this.context = context;
        // Stores the reference as given, so later edits by the caller show up on the next refresh.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids shift when items are removed.
        return position;
    }
}
