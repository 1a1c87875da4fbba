/*
 * Base adapter that counts an optional header, an optional footer and the data items, and on each
 * bind attaches a click listener to the row. The listener turns the row's layout position into a
 * data index by subtracting one when a header is set. It reports that index and its item only when
 * the index falls inside mDataSet. The setters for header, footer and data only assign fields and
 * send no change notification.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter{
    protected Context mContext;
    protected View mHeader;
    protected boolean mHasFooter;
    protected View mFooter;
    protected List<T> mDataSet;
    protected OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mDataSet = data;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reassigned on every bind, so a recycled row's earlier listener is always replaced.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The layout position is read at click time rather than captured at bind, so
                    // it reflects moves made since the bind.
                    int pos = holder.getLayoutPosition();
                    if (mHeader != null) {
                        pos = holder.getLayoutPosition() - 1;
                    }
                    // Clicks on the header (index -1) or on a footer row (index equal to the size)
                    // are dropped here.
                    if (pos < 0 || mDataSet == null || mDataSet.size() <= pos) return;
                    mOnItemClickListener.onItemClick(pos, mDataSet.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mHeader != null) {
            count++;
        }
        // One footer row is counted when either a footer view is set or mHasFooter is true.
        // Example: a header, the footer flag and 5 items give 7.
        if (mFooter != null || mHasFooter) {
            count++;
        }
        if (mDataSet != null) count += mDataSet.size();
        return count;
    }

    public int getDataItemCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    public T getItem(int position) {
        // Returns null for a negative or out-of-range position and for a null or empty list,
        // instead of throwing.
        return (position < 0 || mDataSet == null || mDataSet.isEmpty() || mDataSet.size() <= position) ? null : mDataSet.get(position);
    }

    public void setDataSet(List<T> dataSet) {
        mDataSet = dataSet;
    }

    public int getRealItemPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // With a header, layout position 1 maps to data index 0 and the header itself maps to -1.
        return mHeader == null ? position : position - 1;
    }

    public void setHeader(View header) {
        mHeader = header;
    }

    public void setFooter(View footer) {
        mFooter = footer;
    }

    public void setHasFooter(boolean hasFooter) {
        mHasFooter = hasFooter;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    public List<T> getDataSet() {
        return mDataSet;
    }

    /***********
     * interface
     ***********/
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    public interface OnLongClickListener<T> {
        void onLongClick(int position, T data);
    }
}
