/*
 * Shows a selectable list of groups in a RecyclerView, with each row's avatar, name, radio state
 * and an owner badge. A null or empty list is shown as one placeholder row from the common empty
 * layout. getItemCount and getItemViewType work as a pair to produce that row. A tap on a group
 * row passes its layout position and group item to the registered listener. refresh points the
 * adapter at a new list and redraws every row.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;

import java.util.List;

public class GroupSelectorAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;

    private Context mContext;
    /**
     * May be null. A null or empty list renders the single empty row instead of group rows.
     */
    private List<GroupListBean.BaseListBean> mDataSet;

    private OnItemClickListener onItemClickListener;

    public GroupSelectorAdapter(Context context, List<GroupListBean.BaseListBean> dataSet){
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_EMPTY){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_target_group_select_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            // Reads the row through the holder's layout position rather than the position
            // argument.
            final GroupListBean.BaseListBean item = mDataSet.get(holder.getLayoutPosition());
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tvName.setText(item.getName());

            if (TextUtils.isEmpty(item.getIcon())) {
                Glide.with(mContext).load(R.drawable.ic_group_avatar).into(viewHolder.ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(item.getIcon())
                        .error(R.drawable.ic_group_avatar)
                        .placeholder(R.drawable.ic_group_avatar)
                        .into(viewHolder.ivAvatar);
            }

            // Any status above zero shows the radio selector drawable. Zero or a negative status
            // shows the unchecked radio.
            if (item.getStatus() > 0) {
                viewHolder.ivSelector.setBackgroundResource(R.drawable.contact_radio_selector);
            } else {
                viewHolder.ivSelector.setBackgroundResource(R.drawable.ic_contact_radio_unchecked);
            }

            // The owner badge needs a non-zero userId that equals the current user id stored in
            // preferences. A userId of 0 never shows the badge, even if the stored id is also 0.
            if (item.getUserId() != 0L && BesafeApplication.getInstance().myPrefs.id().get() == item.getUserId()) {
                viewHolder.owner.setVisibility(View.VISIBLE);
            } else {
                viewHolder.owner.setVisibility(View.GONE);
            }

            // Drives the row's selected drawable state from the item, so recycled rows do not keep
            // a stale selection.
            viewHolder.itemView.setSelected(item.isSelected());

            // A new listener replaces the old one on every bind. It captures this bind's item but
            // reads the position again at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(holder.getLayoutPosition(), item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Paired with getItemCount. For an empty list the count is 1, so position 0 gets
        // ITEM_EMPTY and is never bound as a group row.
        if (mDataSet != null && !mDataSet.isEmpty()) {
            return ITEM_NORMAL;
        }
        return ITEM_EMPTY;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports 1, so the placeholder row has a slot to occupy.
        if (mDataSet == null || mDataSet.isEmpty()) {
            return 1;
        }

        return mDataSet.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        ImageView owner;
        TextView tvName;
        TextView tvAvatar;
        ImageView ivSelector;

        public ViewHolder(View view) {
            super(view);
            ivSelector = (ImageView) view.findViewById(R.id.iv_selector);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvAvatar = (TextView) view.findViewById(R.id.tv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            owner = (ImageView) view.findViewById(R.id.owner);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Declared generic but stored raw, so callers receive the item as a
     * GroupListBean.BaseListBean.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(int position, T item);
    }

    public void refresh(List<GroupListBean.BaseListBean> dataSet) {
        // The identity check only skips the reassignment. notifyDataSetChanged still runs, so
        // in-place edits to the same list are redrawn too.
        if (mDataSet != dataSet) {mDataSet = dataSet;}

        notifyDataSetChanged();
    }
}
