/*
 * Binds one home-page activity entry into a row inflated from homepage_activity_list_item, as a
 * binder for a multi-view-type adapter from the ultimaterecyclerview library. bindViewHolder reads
 * the entry at the given position from the list passed to the constructor. It then fills the row
 * with the user name, formatted creation time, avatar, group name and title. getItemCount is fixed
 * at 1, so the binder reports one row regardless of the list size.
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
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

/**
 * 首页活动item
 */
public class ActivityBinder
        extends com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder<ActivityBinder.ViewHolder> {

    /**
     * Same list object the caller passed in; entries are read by index at bind time, so later
     * changes to the list show on the next bind.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet;
    private Context mContext;

    public ActivityBinder(Context context, HomepageMultiTypesRecyclerViewAdapter adapter,
                          List<HomepageEntryData.HomepageEntry> dataSet) {
        super(adapter);
        mDataSet = dataSet;
        mContext = context;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homepage_activity_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // position is used as a direct index into mDataSet, so it must lie within the list's
        // bounds or get throws.
        HomepageEntryData.HomepageEntry bean = mDataSet.get(position);
        holder.tvName.setText(bean.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        String icon = bean.getIcon();
        // With no icon URL, the bundled default avatar is loaded instead of a remote image.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
        } else {
            // The default avatar shows as a placeholder while loading and also replaces a failed
            // load.
            Glide.with(mContext).load(icon)
                    .placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        }
        // An empty group name hides both the group text and its hint label; the else branch makes
        // both visible again because holders are reused for other entries.
        if (TextUtils.isEmpty(bean.getGroupName())) {
            holder.tvFrom.setVisibility(View.GONE);
            holder.tv_from_hint.setVisibility(View.GONE);
        } else {
            holder.tvFrom.setText(bean.getGroupName());
            holder.tvFrom.setVisibility(View.VISIBLE);
            holder.tv_from_hint.setVisibility(View.VISIBLE);
        }
        holder.tvTitle.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        // Fixed at one row no matter how many entries mDataSet holds.
        return 1;
    }


    /**
     * Looks up the child views once at creation, so binding makes no findViewById calls.
     */
    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvFrom;
        protected TextView tv_from_hint;
        protected TextView tvTitle;
        protected ImageView ivOption;
        protected RecyclerView rvImages;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvFrom = (TextView) view.findViewById(R.id.tv_from);
            tv_from_hint = (TextView) view.findViewById(R.id.tv_from_hint);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivOption = (ImageView) view.findViewById(R.id.iv_option);
            rvImages = (RecyclerView) view.findViewById(R.id.rv_images);
        }
    }
}
