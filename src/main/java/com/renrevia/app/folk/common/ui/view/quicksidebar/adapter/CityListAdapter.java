/*
 * Keeps the contact items behind a RecyclerView adapter whose subclasses create and bind the
 * holders. The item count always follows itemsData.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.bean.ContactListBeanDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通讯录列表的数据部分。addAll 以传入的完整列表替换现有内容。
 */
public abstract class CityListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<ContactListBeanDetail> itemsData = new ArrayList<>();

    public CityListAdapter(Context context) {
        mContext = context;
    }

    public void addAll(Collection<? extends ContactListBeanDetail> items) {
        // The list is cleared first, so a null collection empties it. Every call ends with a full
        // refresh.
        itemsData.clear();
        if (items != null) {
            itemsData.addAll(items);
        }
        notifyDataSetChanged();
    }

    public ContactListBeanDetail getItem(int position) {
        // Out-of-range positions return null instead of throwing, so callers must check the
        // result.
        return position >= 0 && position < itemsData.size() ? itemsData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
