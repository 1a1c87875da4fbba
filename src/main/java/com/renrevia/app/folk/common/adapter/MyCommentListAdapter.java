/*
 * RecyclerView adapter over a list given by the caller that shows two lines per row. Related items
 * show their target's category and their creation time. A tap reports the position, and a long
 * press passes the position and item to the action listener for deletion. refresh either
 * re-notifies the shared list or copies new contents into it, so bound positions keep matching the
 * caller's list.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.moment.RelatedData;

import java.util.List;

/**
 * 与我相关的消息（系统消息、点赞）列表：点条目查看，长按删除。列表即界面的数据列表，位置与之一一对应。
 */
public class MyCommentListAdapter<T> extends RecyclerView.Adapter<MyCommentListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Gets both the position and the bound item, so the receiver can remove by either one.
     */
    public interface OnSystemMessageActionListener<T> {
        void onDelete(int position, T data);
    }

    private final Context mContext;
    /**
     * The reference from the constructor is kept, so the caller's list and this one are the same
     * object.
     */
    private final List<T> mDataList;
    private OnItemClickListener mOnItemClickListener;
    private OnSystemMessageActionListener<T> mOnActionListener;

    public MyCommentListAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnActionListener(OnSystemMessageActionListener<T> listener) {
        mOnActionListener = listener;
    }

    public void refresh(List<T> dataList) {
        // When given the list it already holds, refresh skips the copy, which would otherwise
        // clear that very list before addAll read it. A different list has its contents copied
        // into the held list, which also changes the caller's original list.
        if (dataList != mDataList) {
            mDataList.clear();
            mDataList.addAll(dataList);
        }
        // Rebinds every row, so positions captured by the click listeners match the list again.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final T item = mDataList.get(position);
        // Items of other types keep the recycled row's old text but still get click handling.
        if (item instanceof RelatedData.Related) {
            RelatedData.Related related = (RelatedData.Related) item;
            // A null target shows an empty title instead of throwing.
            holder.title.setText(related.getTarget() == null ? "" : related.getTarget().getCategory());
            holder.desc.setText(related.getCreatedAt());
        }
        // position is captured at bind time, which is why list changes need a refresh before
        // clicks report the right row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener exists; otherwise false lets it
                // pass on.
                if (mOnActionListener != null) {
                    mOnActionListener.onDelete(position, item);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Caches the two text lines of the row so binding does not look them up again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(android.R.id.text1);
            desc = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
