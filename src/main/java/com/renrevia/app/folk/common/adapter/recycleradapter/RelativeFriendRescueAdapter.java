/*
 * Shows rescue entries (name, tip, time, avatar) as a rounded card list, or one empty-state row
 * when the list is null or empty. getItemViewType and getItemCount both switch on whether the list
 * is empty, so an empty list gives a single EmptyViewHolder that is never bound, while
 * getDataItemCount still reports 0 to callers that need the real size. Each data row's background
 * depends on its position, and taps on a row or its avatar go to the item-click listener or the
 * contact detail screen.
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
import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class RelativeFriendRescueAdapter extends RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;

    private List<RescueListData.RescueListBean> mDataSet;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public RelativeFriendRescueAdapter(Context context, List<RescueListData.RescueListBean> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty view type inflates the shared empty-list layout; every other type inflates the
        // rescue row.
        if (viewType == ITEM_EMPTY) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_empty_common, parent, false);
            return new EmptyViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.relative_friend_rescue_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only data rows are bound; the empty row stays as inflated.
        if (holder instanceof ViewHolder) {
            int pos = position;
            final RescueListData.RescueListBean item = mDataSet.get(pos);
            ViewHolder viewHolder = (ViewHolder) holder;
            // 姓名
            viewHolder.tvName.setText(item.getUsername());
            // 动态
            viewHolder.tvContent.setText(item.getTip());
            // 时间
            viewHolder.tvTime.setText(DateUtils.getFormatTime(item.getCreatedAt()));
            // Loads the avatar center-cropped, caching both source and transformed images on disk,
            // and shows ic_avatar if loading fails.
            Glide.with(mContext)
                    .load(item.getIcon())
                    .error(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .into(viewHolder.ivAvatar);
            // The backgrounds form one card: the first row gets the header background, middle rows
            // the middle one, and the last row the footer background with its divider hidden. For
            // example, 3 items give header, middle, footer; a single item is both first and last,
            // so it takes the footer background.
            if (pos == getItemCount() - 1) {
                viewHolder.vDivider.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
            } else {
                viewHolder.vDivider.setVisibility(View.VISIBLE);
                if (pos == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.list_header_round_bg);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Passes the layout position at click time together with the bean bound to
                        // this row.
                        mOnItemClickListener.onItemClick(holder.getLayoutPosition(), item);
                    }
                }
            });

            viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when there is no context or the entry's user id is 0.
                    if (item == null || mContext == null || item.getUserId() == 0) {
                        return;
                    }
                    // The context must be a BaseActivity; the current user's id from its myPrefs
                    // is passed along with the tapped user's id.
                    UiUtils.jumpToContactDetail(((BaseActivity)mContext), item.getUserId(),
                            ((BaseActivity)mContext).myPrefs.id().get());
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position, so for an empty list the single
        // row is the empty view.
        if (mDataSet == null || mDataSet.isEmpty()) {
            return ITEM_EMPTY;
        } else {
            return ITEM_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields 1 so the empty-state row is shown.
        return mDataSet == null || mDataSet.isEmpty() ? 1 : mDataSet.size();
    }

    /**
     * The real number of entries: 0 for null or empty, unlike getItemCount, which reports 1 in
     * that case.
     */
    public int getDataItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * Holds the avatar, text and divider views of one rescue row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        View vDivider;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            tvName = view.findViewById(R.id.tv_name);
            tvContent = view.findViewById(R.id.tv_content);
            tvTime = view.findViewById(R.id.tv_time);
            vDivider = view.findViewById(R.id.v_divider);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 定义点击事件的监听接口
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T obj);
    }
}
