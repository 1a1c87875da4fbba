/*
 * Displays a list of CapableObject rows and appends one footer row after them, but only when the
 * list is not empty. getItemCount and getItemViewType together decide that the last position is
 * the footer. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * item rows through bindData. Each item row has a nested ListView of groups, driven by a
 * GroupSimpleListAdapter that setExpandList reuses. Row taps, taps on the group count and join
 * actions in the nested list are all reported to the single OnActionListener.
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
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class RefreshRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Raw list; bindData skips any element that is not a CapableObject, leaving that row's views
     * as they were.
     */
    private List data;
    private int mArrowWidth;
    private int mArrowHeight;
    private Drawable mUpArrow;
    private Drawable mDownArrow;
    private int mArrowLeftMargin;

    private static final int TYPE_ITEM = 0;//正常item的类型
    private static final int TYPE_FOOTER = 1;//底部加载的类型

    public RefreshRecyclerAdapter(Context context, List data) {
        this.mContext = context;
        this.data = data;
        // Both arrows get the same bounds once here, because setCompoundDrawables draws a drawable
        // only inside bounds already set on it. The two drawables are then shared by every row.
        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);

        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);

        // The left edge is offset by mArrowLeftMargin, so the arrow sits that far right of the
        // text's end, and the right edge is margin plus width.
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    /**
     * Replaces the list reference and rebinds every row, including the footer.
     */
    public void refresh(List data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer. For example, 3 items give 4 positions with the footer
        // at position 3, while an empty list shows neither items nor footer.
        return data.size() == 0 ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; every earlier position maps to an index in data.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.expandable_list_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_footer, parent, false);
            return new FootViewHolder(view);
        }
        return null;
    }

    private void setBackground(View view, int position) {
        if (getItemCount() == 1) {
            view.setBackgroundResource(R.drawable.list_all_round_bg);
        } else {
            if (position == 0) {
                view.setBackgroundResource(R.drawable.list_header_round_bg);
            } else if (position == getItemCount()) {
                view.setBackgroundResource(R.drawable.list_footer_round_bg);
            } else {
                view.setBackgroundResource(R.drawable.list_middle_round_bg);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Footer holders have nothing to bind, so only item rows reach bindData.
        if (holder instanceof ItemViewHolder) {
            bindData(holder, data.get(pos), pos);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not taken from pos at bind time,
                    // so it still matches if rows have moved since binding.
                    int position = holder.getLayoutPosition();
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(position);
                    }
                }
            });
        }
    }

    private void bindData(RecyclerView.ViewHolder holder, Object object, final int position) {
        if (object instanceof CapableObject) {
            final CapableObject capableObject = ((CapableObject) object);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The name is passed to UiUtils.subStringWithEnd with a limit of 5.
            itemViewHolder.name.setText(UiUtils.subStringWithEnd(capableObject.getName(), 5));

            String url = capableObject.getIcon();
            // With no icon URL the default avatar is set directly, without Glide; otherwise Glide
            // shows the same image as placeholder and on error.
            if (TextUtils.isEmpty(url)) {
                itemViewHolder.avatar.setImageResource(R.drawable.ic_avatar);
            } else {
                Glide.with(mContext).load(url)
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .transform(new GlideRoundTransformCenterCrop(mContext)).into(itemViewHolder.avatar);
            }

            final List<CapableObject.GroupItem> groups = capableObject.getGroups();
            // A null group list counts as zero groups.
            int groupNum = (groups == null) ? 0 : groups.size();
            itemViewHolder.groupDesc.setText(groupNum + "个群组");
            // Unlike the row click, this handler uses the position captured at bind time.
            itemViewHolder.groupDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onExpandableClick(position);
                    }
                }
            });
            // The expanded state comes from the bean, so recycled rows show whatever state each
            // object holds. The up arrow marks an open row and the down arrow a closed one.
            if (capableObject.isExpandable()) {
                itemViewHolder.expandLayout.setVisibility(View.VISIBLE);
                itemViewHolder.groupDesc.setCompoundDrawables(null, null, mUpArrow, null);
            } else {
                itemViewHolder.expandLayout.setVisibility(View.GONE);
                itemViewHolder.groupDesc.setCompoundDrawables(null, null, mDownArrow, null);
            }

            setExpandList(groups, itemViewHolder.expandListView, position);

            itemViewHolder.desc.setText(capableObject.getBrief());
        }
    }

    private void setExpandList(List<CapableObject.GroupItem> list, ListView view, final int position) {
        // Recycled rows keep the nested adapter they were given before; it is only created the
        // first time and after that just receives the new list.
        GroupSimpleListAdapter adapter = (GroupSimpleListAdapter) view.getAdapter();
        if (adapter == null) {
            adapter = new GroupSimpleListAdapter(mContext, list);
            view.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        // The listener is replaced on every bind, so position and list always belong to the row
        // that is currently bound.
        adapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object object) {
                //list中找到index;
                int index = list.indexOf(object);
                // indexOf matches by equals. An object not found in this row's list (-1) reports
                // nothing.
                if (index != -1) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(position, index);
                    }
                }
            }

            @Override
            public void exit(Object object) {

            }
        });
    }

    private OnItemClickListener onItemClickListener;

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    /**
     * Looks up the row's child views once, when the holder is created.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView avatar;
        private final TextView desc;
        private final TextView groupDesc;
        private final View expandLayout;
        private final ListView expandListView;

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            groupDesc = (TextView) view.findViewById(R.id.tv_group_num);
            expandLayout = view.findViewById(R.id.expand_layout);
            expandListView = (ListView) view.findViewById(R.id.expandListView);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }

    private OnActionListener mOnActionListener;

    /**
     * onClick(position) is fired by a row tap, onExpandableClick by a tap on the group count, and
     * onClick(position, itemPostion) by a join in the nested list, carrying the group's index.
     */
    public interface OnActionListener {
        void onClick(int position);

        void onExpandableClick(int position);

        void onClick(int position, int itemPostion);
    }
}
