/*
 * Renders one homepage moment entry for a multi-type adapter: username, formatted creation time,
 * avatar, group name and title. The binder reports a single row to that adapter, and
 * bindViewHolder reads the entry at the index it receives from the list passed in.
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
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData.HomepageEntry;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

/**
 * The generic parameter ties newViewHolder and bindViewHolder to the same holder class.
 */
public class MomentBinder extends DataBinder<MomentBinder.ViewHolder>{
    private Context mContext;
    private List<HomepageEntry> mDataSet;

    /**
     * The list is kept by reference; the context is used only for Glide loads.
     */
    public MomentBinder(Context context, HomepageMultiTypesRecyclerViewAdapter multiTypeAdapter, List<HomepageEntry> data){
        super(multiTypeAdapter);
        this.mDataSet = data;
        this.mContext = context;
    }


    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_moment_list_item, parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, int i) {
        // Index i goes straight into mDataSet, so the list must hold an entry at whatever index
        // the multi-type adapter passes.
        HomepageEntry item = mDataSet.get(i);
        viewHolder.tvName.setText(item.getUsername());
        viewHolder.tvTime.setText(DateUtils.getFormatTime(item.getCreatedAt()));

        String icon = item.getIcon();
        // A null or empty icon shows the default avatar; otherwise the same drawable is used as
        // placeholder and error image.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(R.drawable.ic_avatar).into(viewHolder.ivAvatar);
        } else {
            Glide.with(mContext).load(icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(viewHolder.ivAvatar);
        }

        viewHolder.tvFrom.setText(item.getGroupName());
        viewHolder.tvTitle.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        // Fixed at one row, whatever the size of mDataSet.
        return 1;
    }

    /**
     * Looks up every view once at creation so binding does no view searches.
     */
    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvFrom;
        protected TextView tvTitle;
        protected ImageView ivOption;
        protected RecyclerView rvImages;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            rvImages = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }
}
