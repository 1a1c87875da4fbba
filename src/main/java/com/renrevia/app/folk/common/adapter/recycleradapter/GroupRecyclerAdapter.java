/*
 * Shows a list of groups followed by one fixed "发现更多" footer row, both inflated from
 * home_group_item. The footer is always the last position, even for an empty or null list. A tap
 * on any row, footer included, goes to OnItemClickListener with its layout position, so position
 * == list size means the footer.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.List;

public class GroupRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;
    private Context mContext;
    /**
     * Caller's list held by reference; changes appear after the caller notifies the adapter.
     */
    private List<GroupListBean.ListBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;

    public GroupRecyclerAdapter(Context context, List<GroupListBean.ListBean> datas) {
        mContext = context;
        mDataSet = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_group_item, parent, false);
        // Both row kinds use the same layout; the footer differs only in what binding sets.
        if (viewType == ITEM_VIEW_TYPE_FOOTER) return new FooterViewHolder(v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            GroupListBean.ListBean item = mDataSet.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            // Names longer than tvName's maxEms are cut to max-1 characters plus "...". For
            // example, with maxEms 5, "ABCDEFG" becomes "ABCD...".
            int max = viewHolder.tvName.getMaxEms();
            String s = null;
            if (!TextUtils.isEmpty(item.getName()) && item.getName().length() > max) {
                s = item.getName().substring(0, max-1) + "...";
                viewHolder.tvName.setText(s);
            } else {
                viewHolder.tvName.setText(item.getName());
            }

            String icon = item.getIcon();
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_group_avatar)
                        .into(viewHolder.ivIcon);
            } else {
                Glide.with(mContext).load(icon)
                        .placeholder(R.drawable.ic_group_avatar)
                        .error(R.drawable.ic_group_avatar).into(viewHolder.ivIcon);
            }
            boolean isOwner = false;
            // The owner badge shows only when the context is a BaseActivity whose isGroupMgr
            // accepts the item's user id.
            if (mContext instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) mContext;
                isOwner = baseActivity.isGroupMgr(item.getUserId());
            }
            viewHolder.ivOwner.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // The footer gets a fixed icon, text, text size, padding and background on every bind.
            footerViewHolder.ivIcon.setImageResource(R.drawable.ic_homepage_find_more);
            footerViewHolder.tvName.setText("发现更多");
            footerViewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.grooup_discove_more_text_size));

            int left = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_padding_left);
            int top = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_padding_top);
            int right = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_padding_right);
            int bottom = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_padding_bottom);
            footerViewHolder.ivIcon.setPadding(left, top, right, bottom);
            footerViewHolder.ivIcon.setBackgroundResource(R.color.homepage_group_item_icon_bg);
        }

        // Set on every bind. getLayoutPosition is read at click time, so it gives the row's
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, so with no data position 0 is the footer.
        if (position == getItemCount() - 1) return ITEM_VIEW_TYPE_FOOTER;
        return ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // One more than the data size for the footer; a null list still shows the footer.
        return mDataSet != null ? mDataSet.size() + 1 : 1;
    }

    /**
     * View lookups shared by the normal and footer holders.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivOwner;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvName = (TextView) itemView.findViewById(R.id.title);
            ivOwner = (ImageView) itemView.findViewById(R.id.owner);
        }
    }

    static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
