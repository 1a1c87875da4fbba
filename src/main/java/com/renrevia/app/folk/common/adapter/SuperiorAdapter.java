/*
 * Binds a list of CapableObject entries into RecyclerView rows, and shows a single placeholder row
 * when the list is empty. Each row shows an avatar, a name, a sale count, a brief, a field and
 * region line and an optional gap line, plus a group-count label that toggles a nested ListView of
 * groups driven by GroupSimpleListAdapter. The adapter only reads isExpandable(), so a row opens
 * or closes only when its data changes and is bound again. Row taps, group-label taps and join
 * actions inside the nested list go out through OnActionListener. A tap on a nested group opens
 * GroupMomentsActivity1_ directly.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SuperiorAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own copy of the data; the constructor and refresh() copy into it, so later
     * changes to the caller's list show only after refresh().
     */
    private List<T> mDataList = new ArrayList<>();
    private Context mContext;
    private OnActionListener mOnActionListener;
    private Drawable mDownArrow;
    private Drawable mUpArrow;
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;

    /**
     * A null list leaves the copy empty, which makes getItemCount() report the single placeholder
     * row.
     */
    public SuperiorAdapter(Context context, List<T> dataList) {
        mContext = context;
        if (dataList != null) {
            mDataList.addAll(dataList);
        }

        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);
        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // setCompoundDrawables only draws a drawable whose bounds are set, so both arrows get
        // fixed bounds here; with a margin of 8 and a width of 12 the arrow spans x 8..20, sitting
        // 8 px clear of the label text.
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType(), so any value other than NORMAL inflates the
        // placeholder layout.
        if (viewType == ITEM_VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.expandable_list_item, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_empty_common, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }
        return viewHolder;
    }

    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_EMPTY = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders need no binding; only item rows get data and a click handler.
        if (holder instanceof ItemViewHolder) {
            bindData(holder, mDataList.get(position), position);
            ((ItemViewHolder) holder).rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the tap happens rather than at bind time, so the
                    // callback gets the row's current place even after items have moved.
                    int layoutPosition = holder.getLayoutPosition();
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(layoutPosition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reserves one slot for the placeholder: 0 items gives a count of 1 with type EMPTY at
        // position 0, while 3 items gives 3 rows, all of type NORMAL.
        return mDataList == null || mDataList.isEmpty() ? 1 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList == null || mDataList.isEmpty() ? ITEM_VIEW_TYPE_EMPTY : ITEM_VIEW_TYPE_NORMAL;
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Items that are not CapableObject leave the holder's views as they were.
     */
    private void bindData(RecyclerView.ViewHolder holder, Object data, final int position) {
        if (data instanceof CapableObject) {
            CapableObject capableObject = (CapableObject) data;
            String icon = capableObject.getIcon();
            String countNumber = capableObject.getProductCount();
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.name.setText(UiUtils.subStringWithEnd(capableObject.getName(),5));
            if (TextUtils.isEmpty(icon)) {
                // Cancels any Glide load still pending for this recycled view, so an earlier image
                // cannot replace the default avatar later.
                Glide.clear(viewHolder.avatar);
                viewHolder.avatar.setImageResource(R.drawable.ic_avatar);
            } else {
                Glide.with(mContext)
                        .load(icon)
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(viewHolder.avatar);
            }

            List<CapableObject.GroupItem> groups = capableObject.getGroups();
            // A null group list counts as 0, which hides the group label; its text is still set.
            int number = groups == null ? 0 : groups.size();
            viewHolder.groupDesc.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
            viewHolder.groupDesc.setText(number + "个群组");
            viewHolder.tv_goods_number.setText("有" + countNumber + "个宝贝正在出售");
            // The sale text is set first, and the row is then hidden for an empty count or for
            // exactly "0"; "3" keeps it visible.
            if (TextUtils.isEmpty(countNumber) || countNumber.equals("0")) {
                viewHolder.ll_sale_message.setVisibility(View.GONE);

            } else {
                viewHolder.ll_sale_message.setVisibility(View.VISIBLE);

            }
            viewHolder.groupDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Visibility is checked when the tap happens, so a hidden label never asks to
                    // expand; the position passed is the one captured at bind time.
                    int visibility = ((ItemViewHolder) holder).groupDesc.getVisibility();
                    if (visibility == View.VISIBLE) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onExpandableClick(position);
                        }
                    }
                }
            });

            // The up arrow goes with the expanded state and the down arrow with the collapsed one;
            // both branches set the drawable, so a recycled row never keeps the other state's
            // arrow.
            if (capableObject.isExpandable()) {
                viewHolder.expandLayout.setVisibility(View.VISIBLE);
                viewHolder.groupDesc.setCompoundDrawables(null, null, mUpArrow, null);
            } else {
                viewHolder.expandLayout.setVisibility(View.GONE);
                viewHolder.groupDesc.setCompoundDrawables(null, null, mDownArrow, null);
            }
            // The nested list is filled even while collapsed, so expanding shows current data
            // without another bind.
            setExpandList(groups, viewHolder.expandListView, position);
            viewHolder.desc.setText(capableObject.getBrief());
            viewHolder.field.setText(capableObject.field + "/" + capableObject.getRegionFather());
            // Certification is shown through the selected state, and only a value of 1 counts as
            // certified.
            viewHolder.certified.setSelected(capableObject.getCertified() == 1);


            if (TextUtils.isEmpty(capableObject.gap)) {
                viewHolder.rl_others.setVisibility(View.GONE);
            } else {
                viewHolder.rl_others.setVisibility(View.VISIBLE);
                viewHolder.tv_others.setText(capableObject.gap);
            }


        }
    }

    /**
     * Reuses the nested ListView's adapter on recycled rows and refreshes it with the new groups;
     * listeners are replaced on every bind so that they capture this row's list and position.
     */
    private void setExpandList(final List<CapableObject.GroupItem> data, ListView listView, final int position) {
        GroupSimpleListAdapter adapter = (GroupSimpleListAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new GroupSimpleListAdapter(mContext, data);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(data);
        }

        adapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The position here is the index inside the nested list and hides the outer row
                // position.
                CapableObject.GroupItem item = data.get(position);
                GroupMomentsActivity1_.intent(mContext)
                        .groupName(item.getName())
                        .groupId(item.getId())
                        .icon(item.getIcon())
                        .memberTotal(item.getMemberTotal())
                        .start();
            }
        });


        adapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object o) {
                // Finds the nested index of the joined group; an item missing from this row's list
                // (-1) reports nothing.
                int subPosition = data.indexOf(o);
                if (subPosition != -1) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(position, subPosition);
                    }
                }
            }

            @Override
            public void exit(Object o) {

            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }


    /**
     * onClick(position) is a whole-row tap, onClick(position, subPosition) a join on group
     * subPosition inside row position, and onExpandableClick a tap on the group-count label.
     */
    public interface OnActionListener {
        void onExpandableClick(int position);

        void onClick(int position, int subPosition);

        void onClick(int position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        ImageView certified;
        TextView field;
        private final TextView groupDesc;
        private final TextView desc;
        private final TextView name;
        private final LinearLayout ll_sale_message;
        private final TextView tv_goods_number;
        private final ListView expandListView;
        private final View expandLayout;
        private RelativeLayout rl_others;
        TextView tv_others;
        RelativeLayout rl_main;

        /**
         * Views are looked up once, when a holder is created, and kept for every later bind.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            certified = (ImageView) itemView.findViewById(R.id.iv_certified);
            field = (TextView) itemView.findViewById(R.id.tv_field);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_goods_number = (TextView) itemView.findViewById(R.id.tv_goods_number);
            ll_sale_message = (LinearLayout) itemView.findViewById(R.id.ll_sale_message);
            groupDesc = (TextView) itemView.findViewById(R.id.tv_group_num);
            expandLayout = itemView.findViewById(R.id.expand_layout);
            expandListView = (ListView) itemView.findViewById(R.id.expandListView);
            rl_others = (RelativeLayout) itemView.findViewById(R.id.rl_others);
            tv_others = (TextView) itemView.findViewById(R.id.tv_others);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the contents rather than the list itself; a null argument empties it, and the
     * placeholder then shows.
     */
    public void refresh(List dataList) {
        mDataList.clear();
        if (dataList != null)
            mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addItem(T data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void delItem(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }
}
