/*
 * Shows a friend list for picking in a RecyclerView, with a single empty-state row when the list
 * is null or empty. getItemCount and getItemViewType use the same test, so that case yields
 * exactly one ITEM_EMPTY item; otherwise there is one normal row per element. Each normal row
 * shows the name, either the icon or the name's first character as an avatar, the bean's own
 * selected flag, and a letter header only where the initial changes from the row above. Taps go to
 * an OnItemClickListener with the row's bean, and refresh swaps in a list and redraws every row.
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
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.List;

public class FriendSelectorAdapter extends RecyclerView.Adapter {

    /**
     * View type values; ITEM_EMPTY is only returned when there is no data to show.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;

    private Context mContext;

    private List<FrindListBean.ListBean> mDataSet;

    private OnItemClickListener onItemClickListener;

    public FriendSelectorAdapter(Context context, List<FrindListBean.ListBean> data) {
        this.mContext = context;
        this.mDataSet = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty layout needs no data; onBindViewHolder skips it because it is not a
        // ViewHolder.
        if (viewType == ITEM_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_target_friend_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The item is looked up by the holder's layout position, not the position argument.
            final FrindListBean.ListBean obj = mDataSet.get(holder.getLayoutPosition());
            ViewHolder vh = (ViewHolder) holder;
            vh.tvName.setText(obj.getName());
            // With no icon the image is hidden and the first character of the name, from
            // CommonUtil.getSubstring(name, 0, 1), stands in as a text avatar; with an icon the
            // text is cleared so a recycled row shows no leftover letter.
            if (TextUtils.isEmpty(obj.getIcon())) {
                vh.ivAvatar.setVisibility(View.GONE);
                vh.tvAvatar.setText(CommonUtil.getSubstring(obj.getName(), 0, 1));
            } else {
                vh.tvAvatar.setText("");
                vh.ivAvatar.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(obj.getIcon())
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .into(vh.ivAvatar);
            }
            // Selection lives in the bean, so the row's selected state follows the data rather
            // than whatever the recycled view held.
            vh.itemView.setSelected(obj.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Layout position is read again at click time and paired with the bean
                        // captured at bind.
                        onItemClickListener.onItemClick(holder.getLayoutPosition(), obj);
                    }
                }
            });
            // Header rule: the first row shows its initial when non-empty; later rows show it only
            // when it is non-null, non-empty and differs from the previous row's initial. For
            // initials A, A, B, headers appear on rows 0 and 2 only.
            String initial = obj.getInitialLetter();
            if (position == 0) {
                if (TextUtils.isEmpty(initial)) {
                    vh.tvInitial.setVisibility(View.GONE);
                } else {
                    vh.tvInitial.setVisibility(View.VISIBLE);
                    vh.tvInitial.setText(initial);
                }
            } else {
                // A null initial hides the header before any comparison, so equals is never called
                // on null.
                if (initial == null || initial.equals(mDataSet.get(holder.getLayoutPosition() - 1).getInitialLetter())) {
                    vh.tvInitial.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(initial)) {
                        vh.tvInitial.setVisibility(View.GONE);
                    } else {
                        vh.tvInitial.setVisibility(View.VISIBLE);
                        vh.tvInitial.setText(initial);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Same null-or-empty test as getItemCount, so the single item in that case is always the
        // empty type.
        if (mDataSet != null && !mDataSet.isEmpty()) {
            return ITEM_NORMAL;
        } else {
            return ITEM_EMPTY;
        }
    }

    @Override
    public int getItemCount() {
        if (mDataSet != null && !mDataSet.isEmpty()) {
            return mDataSet.size();
        } else {
            // One placeholder row carries the empty-state layout.
            return 1;
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    /**
     * Declared generic, but this adapter holds it raw and passes a FrindListBean.ListBean as the
     * data.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    public void refresh(List<FrindListBean.ListBean> data) {
        // Passing the current list keeps the same instance; either way the whole list is redrawn,
        // so changing the current list in place and calling refresh with it also updates the rows.
        if (mDataSet != data) {
            this.mDataSet = data;
        }
        notifyDataSetChanged();
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelector;
        ImageView ivAvatar;
        TextView tvAvatar;
        TextView tvName;
        TextView tvInitial;

        public ViewHolder(View view) {
            super(view);
            ivSelector = (ImageView) view.findViewById(R.id.iv_selector);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvAvatar = (TextView) view.findViewById(R.id.tv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvInitial = (TextView) view.findViewById(R.id.tv_initial);
        }
    }
}
