/*
 * Lists relatives by name and phone, followed by one footer row that is always last. getItemCount
 * adds one slot for the footer and getItemViewType marks the last slot as the footer, so 3
 * relatives give 4 rows with the footer at position 3, and a null list gives the footer alone.
 * Tapping the footer calls the item-click listener with a null object. Long-pressing a relative
 * row calls the long-click listener with that row's bean.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.friend.RelativesListData;

import java.util.List;

public class RelativeFriendAdapter extends RecyclerView.Adapter {

    private static final int ITEM_VIEW_NORMAL = 0;
    private static final int ITEM_VIEW_FOOTER = 1;

    private List<RelativesListData.RelativesListBean> mDataSet;
    private Context mContext;
    private OnLongClickListener mOnLongClickListener;
    private OnItemClickListener mOnItemClickListener;

    public RelativeFriendAdapter(Context context, List<RelativesListData.RelativesListBean> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout: the add-friend footer for the last
        // slot, the relative row otherwise.
        if (viewType == ITEM_VIEW_FOOTER) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.relative_add_friend_footer_item, parent, false);
            return new FooterHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.relative_friend_item, parent, false);
            return new BodyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time through getLayoutPosition, not
                        // captured at bind time.
                        mOnItemClickListener.onItemClick(holder.getLayoutPosition(), null);
                    }
                }
            });
        } else if (holder instanceof BodyHolder) {
            // Binds by the position passed to this call. The size check skips binding when that
            // position falls outside the data.
            int pos = position;
            BodyHolder bodyHolder = (BodyHolder) holder;
            if (mDataSet == null || mDataSet.size() <= pos) {
                return;
            }
            final RelativesListData.RelativesListBean obj = mDataSet.get(pos);
            bodyHolder.tvName.setText(obj.getTargetName());
            bodyHolder.tvPhone.setText(obj.getTargetPhone());

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongClickListener != null) {
                        // The listener receives the current layout position and the bean captured
                        // when the row was bound.
                        mOnLongClickListener.onLongClick(holder.getLayoutPosition(), obj);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list still yields 1, so the footer is always shown.
        return mDataSet == null ? 1 : mDataSet.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last slot is the footer; with 4 items in all, that is position 3.
        if (position == getItemCount() - 1) {
            return ITEM_VIEW_FOOTER;
        } else {
            return ITEM_VIEW_NORMAL;
        }
    }

    public void setOnLongClickListener(OnLongClickListener lister) {
        mOnLongClickListener = lister;
    }

    public void setOnItemClickListener(OnItemClickListener lister) {
        mOnItemClickListener = lister;
    }

    /**
     * Holds the name and phone views of a relative row.
     */
    static class BodyHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvPhone;

        public BodyHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
        }
    }

    /**
     * The footer has no views to bind; only a click listener is attached to it.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View view) {
            super(view);
        }
    }

    /**
     * 定义点击事件的监听接口
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T obj);
    }

    public interface OnLongClickListener<T> {
        void onLongClick(int position, T obj);
    }
}
