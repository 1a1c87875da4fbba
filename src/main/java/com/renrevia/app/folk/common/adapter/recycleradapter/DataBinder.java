/*
 * Base for per-type binders that create and bind BaseViewHolder rows for a MomentRecyclerAdapter.
 * Each binder holds its own list and reports that list's size as its item count, with 0 for a null
 * list. setAdapter must be called before either notify method, because both forward to that
 * adapter.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public abstract class DataBinder<T, VH extends AbstractRecyclerAdapter.BaseViewHolder> {
    protected Context mContext;
    protected List<T> mDataSet;
    /**
     * Null until setAdapter; both notify methods dereference it without a check.
     */
    protected MomentRecyclerAdapter mAdapter;
    public DataBinder(Context context, List<T> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    public void setDataSet(List<T> data){
        mDataSet = data;
    }

    public void setAdapter(MomentRecyclerAdapter adapter) {
        this.mAdapter = adapter;
    }

    public MomentRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    abstract public void bindViewHolder(VH holder, int position);

    abstract public VH newViewHolder(ViewGroup parent);

    public int getItemCount() {
        return mDataSet != null?mDataSet.size():0;
    }

    public final void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * databinder 数据改变时通知适配器
     * @param position
     * @param item
     */
    public void notifyDataItemChanged(int position, T item) {
        // Shifts the data index past the header; with a header, position 2 notifies adapter
        // position 3, and exactly one row is marked changed.
        int posRange = position;
        if(mAdapter.getHeaderView() != null) {
            posRange++;
        }
        mAdapter.notifyItemRangeChanged(posRange,1);
    }
}
