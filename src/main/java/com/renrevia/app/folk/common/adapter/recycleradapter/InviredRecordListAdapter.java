/*
 * Shows a list of invited records, each with a name, a formatted creation time and an avatar, and
 * shows a single empty-state row when the list is null or empty. getItemCount and getItemViewType
 * together produce that one placeholder row, and onCreateViewHolder picks the layout by view type.
 * onBindViewHolder fills only real rows and chooses their rounded background by position. Row taps
 * go to an optional listener, while avatar taps open a contact detail screen, which casts the
 * context to BaseActivity.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.friend.InvitedListData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

/**
 * Raw adapter type, so onBindViewHolder receives the base holder and checks its class before
 * casting.
 */
public class InviredRecordListAdapter extends RecyclerView.Adapter{
    /**
     * View types returned by getItemViewType; ITEM_EMPTY applies to the whole list at once, never
     * to a single row among data rows.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;
    private Context mContext;
    /**
     * The caller's list is kept by reference, so later changes to it appear only after the caller
     * notifies the adapter.
     */
    private List<InvitedListData.ListBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;

    public InviredRecordListAdapter(Context context, List<InvitedListData.ListBean> data){
        this.mContext = context;
        this.mDataSet = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_EMPTY){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invited_recored_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Empty-state holders need no data, so only real rows are bound.
        if(viewHolder instanceof ViewHolder) {
            // The item is read by the holder's layout position, not by the position argument.
            final InvitedListData.ListBean item = mDataSet.get(viewHolder.getLayoutPosition());
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.tvName.setText(item.getName()) ;
            holder.tvTime.setText(DateUtils.getFormatTime(item.getCreatedAt()));
            Glide.with(mContext).load(item.getIcon()).error(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.ivAvatar);

            // The last-row test runs first, so a one-item list gets the footer background. With
            // three items, row 0 gets the header, row 1 the middle and row 2 the footer
            // background.
            if (viewHolder.getLayoutPosition() == getItemCount() - 1) {
                viewHolder.itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
            } else if (viewHolder.getLayoutPosition() == 0) {
                viewHolder.itemView.setBackgroundResource(R.drawable.list_header_round_bg);
            } else {
                viewHolder.itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
            }

            // A new listener is set on every bind. The position is read when the tap happens, but
            // the item is the one captured at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(viewHolder.getLayoutPosition(), item);
                    }
                }
            });

            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records with id 0 are ignored. The current user's id comes from the
                    // activity's preferences, so mContext must be a BaseActivity or the cast
                    // fails.
                    if(item!= null && mContext != null && item.getId() != 0) {
                        UiUtils.jumpToContactDetail(((BaseActivity) mContext), item.getId(), ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount: a null or empty list yields the single empty-state row.
        if (mDataSet == null || mDataSet.isEmpty()) {
            return ITEM_EMPTY;
        }
        return ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder row has a slot; use
        // getDataItemCount for the number of real records.
        if (mDataSet == null || mDataSet.isEmpty()) {
            return 1;
        }
        return mDataSet.size();
    }
    /**
     * Real record count, 0 for a null list, unlike getItemCount, which never returns 0.
     */
    public int getDataItemCount() {
        if(mDataSet == null){
            return 0;

        }
        return mDataSet.size();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Generic callback; this adapter holds it as a raw type and passes the bound ListBean as the
     * data.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
