/*
 * Renders moment permission options as a two-level list. Options with no parent use a radio
 * selector and an arrow, and when expanded they show their children in a nested RecyclerView
 * driven by another MomentPermissionAdapter. The nested adapter is created on first need or reused
 * with the new child list; it records the parent row's position as its group position and shares
 * the parent's click listener. Taps on top-level rows call onItemClick(position), and taps on
 * child rows call onItemClick(groupPosition, position), so the listener can tell which group a
 * child belongs to.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.MomentPermissionOption;

import java.util.List;

public class MomentPermissionAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<MomentPermissionOption> mDataSet;
    /**
     * Set by the parent adapter on its nested child adapter; stays 0 in a top-level adapter.
     */
    private int mGroupPosition;

    public MomentPermissionAdapter(Context context, List<MomentPermissionOption> data){
        this.mContext = context;
        this.mDataSet = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_permission_option_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount already returns 0 for a null list, so this is a guard against binding with
        // no data.
        if(mDataSet == null){
            return;
        }

        // The item is read by layout position rather than the position argument; this stops an
        // index out of range when the layout position exceeds the list size.
        if(mDataSet.size() <= holder.getLayoutPosition()){
            return;
        }

        final MomentPermissionOption item = mDataSet.get(holder.getLayoutPosition());
        if(holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvSubTitle.setText(item.getSubtitle());
            viewHolder.tvTitle.setText(item.getTitle());
            viewHolder.tvContent.setText(item.getContent());
            // The selector's selected state mirrors the option and drives the drawable set below.
            viewHolder.ivSelector.setSelected(item.isSelected());
            // An option with no parent is a top-level group row.
            if(item.getParent() == null) {
                viewHolder.ivSelector.setBackgroundResource(R.drawable.vote_radio_selector);

                if(item.getParent() == null) {
                    if (item.getChildren() == null || item.getChildren().isEmpty()) {
                        viewHolder.ivArrow.setVisibility(View.GONE);
                    } else {
                        viewHolder.ivArrow.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.ivArrow.setVisibility(View.VISIBLE);
                }

                // This check runs last and decides the arrow's visibility, overriding the branch
                // above: the arrow shows only for a top-level option with at least one child.
                if((item.getParent() == null && item.getChildren() != null) && !item.getChildren().isEmpty()){
                    viewHolder.ivArrow.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivArrow.setVisibility(View.GONE);
                }
                // Down arrow only when the option is expanded, selected and has children. An
                // expanded but unselected group still shows the right arrow.
                viewHolder.ivArrow.setImageResource(
                        (item.isExpanded() && item.isSelected()&& (item.getChildren() != null && item.getChildren().size() > 0))?
                                R.drawable.ic_down_arrow:R.drawable.ic_right_arrow
                );
                viewHolder.vDivider.setVisibility(View.GONE);
            } else {
                // Child rows use a different selector drawable and show a divider on every row
                // except the last.
                viewHolder.ivSelector.setBackgroundResource(R.drawable.contact_radio_selector);
                viewHolder.ivArrow.setImageResource(R.drawable.ic_right_arrow);
                // In a nested adapter, getItemCount is the child count, so only the final child
                // hides its divider.
                if(holder.getLayoutPosition() == getItemCount() - 1 ){
                    viewHolder.vDivider.setVisibility(View.GONE);
                } else {
                    viewHolder.vDivider.setVisibility(View.VISIBLE);
                }
            }

            // The item is captured at bind time, and the position is read at tap time. Which
            // callback runs depends on whether the item has a parent.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        if(item.getParent() == null) {
                            mOnItemClickListener.onItemClick(holder.getLayoutPosition());
                        } else {
                            mOnItemClickListener.onItemClick(mGroupPosition, holder.getLayoutPosition());
                        }
                    }
                }
            });

            // Expanded groups show their children in a nested list
            if(item.isExpanded()){
                List<MomentPermissionOption> data = item.getChildren();
                if(data != null && data.size() > 0) {
                    // Holders are recycled, so the layout manager is created only the first time
                    // this holder shows children.
                    if(viewHolder.rvItems.getLayoutManager() == null) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        viewHolder.rvItems.setLayoutManager(linearLayoutManager);
                    }
                    viewHolder.rvItems.setVisibility(View.VISIBLE);
                    // A nested adapter already on the holder is reused. It is given the current
                    // group's child list before notifyDataSetChanged is called.
                    MomentPermissionAdapter adapter = (MomentPermissionAdapter) viewHolder.rvItems.getAdapter();
                    if(adapter == null){
                        adapter = new MomentPermissionAdapter(mContext, data);
                        viewHolder.rvItems.setAdapter(adapter);
                    } else {
                        adapter.mDataSet = data;
                        adapter.notifyDataSetChanged();
                    }
                    // The group position is the parent row's layout position at bind time; child
                    // taps report it as groupPosition.
                    adapter.setGroupPosition(holder.getLayoutPosition());
                    // The nested adapter shares the parent's listener, so one listener receives
                    // both top-level and child taps.
                    adapter.setOnItemClickListener(mOnItemClickListener);
                    // Returning here skips the hide below, keeping the nested list visible.
                    return ;
                }
            }
            // Reached when the option is collapsed or has no children; also hides a nested list
            // left on a recycled holder.
            viewHolder.rvItems.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows; unlike the invited-records list, there is no
        // placeholder row.
        if (mDataSet == null || mDataSet.isEmpty()) {
            return 0;
        }
        return mDataSet.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Called by the parent adapter on the nested adapter it creates or reuses.
     */
    public void setGroupPosition(int position){
        mGroupPosition = position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelector;
        TextView tvTitle;
        TextView tvSubTitle;
        ImageView ivArrow;
        TextView tvContent;
        RecyclerView rvItems;
        View vDivider;
        public ViewHolder(View itemView) {
            super(itemView);
            ivSelector = (ImageView) itemView.findViewById(R.id.iv_selector);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_items);
            vDivider = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * The one-argument form is used for top-level rows and the two-argument form for children
     * inside a group.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemClick(int groupPosition, int position);
    }
}
