/*
 * Shows a horizontal RecyclerView of category items drawn from a generic list, binding the name of
 * HomepageEntryData group or superior categories into one text view. The adapter keeps its own
 * copy of the data, which refresh, addItem and delItem change before calling notifyDataSetChanged.
 * When the copy is empty it reports one item of the empty view type, so a placeholder row is
 * drawn. Row taps, and joins inside the nested group list built by setExpandList, go to a single
 * OnActionListener set by the caller.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;

import java.util.ArrayList;
import java.util.List;

public class HorizontalCategoryAdapter<T> extends RecyclerView.Adapter {
    /**
     * Never null: the constructor and refresh copy into this list instead of keeping the caller's,
     * so later changes to the caller's list are not seen until refresh.
     */
    private List<T> mDataList = new ArrayList<>();
    private Context mContext;
    private OnActionListener mOnActionListener;
    /**
     * Selects the row layout in getItemViewType: 2 gives the group layout, while 1 and every other
     * value give the capable layout.
     */
    private int type;

    private static final int ITEM_VIEW_TYPE_EMPTY = 0;
    private static final int ITEM_VIEW_TYPE_CAPABLE = 1;
    private static final int ITEM_VIEW_TYPE_GROUP = 2;

    private Drawable mUpArrow;
    private Drawable mDownArrow;
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;

    public HorizontalCategoryAdapter(Context context, List<T> list, int type) {
        mContext = context;
        this.type = type;
        if (list != null)
            mDataList.addAll(list);

        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);
        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // Both arrows get the same bounds, shifted right by the left margin; with a margin of 4, a
        // width of 10 and a height of 6 pixels the rectangle is (4, 0, 14, 6).
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_CAPABLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_category_capable, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_GROUP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_category_group, parent, false);
            return new ItemViewHolder(view);
        } else { // empty
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_empty_common, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The placeholder holder gets no binding and no click listener.
        if (holder instanceof ItemViewHolder) {
            bindData(holder, mDataList.get(position), position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current layout position is read at tap time instead of the
                    // bound position, so a row that has moved since binding reports where it now
                    // sits.
                    int layoutPosition = holder.getLayoutPosition();
                    if (mOnActionListener != null)
                        mOnActionListener.onClick(layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still counts as one item, which matches the empty view type returned for
        // position 0 below.
        if (mDataList == null || mDataList.isEmpty()) {
            return 1;
        }
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList == null || mDataList.isEmpty())
            return ITEM_VIEW_TYPE_EMPTY;
        if (type == 1)
            return ITEM_VIEW_TYPE_CAPABLE;
        else if (type == 2)
            return ITEM_VIEW_TYPE_GROUP;
        else
            return ITEM_VIEW_TYPE_CAPABLE;
    }

    /**
     * Items that are neither GroupCategories nor SuperiorCategories leave the text view untouched,
     * so a recycled row keeps its earlier text.
     */
    private void bindData(final RecyclerView.ViewHolder holder, final Object object, final int position) {
        if (object instanceof HomepageEntryData.GroupCategories) {
            HomepageEntryData.GroupCategories categories = (HomepageEntryData.GroupCategories) object;
            if (categories != null) {
                ((ItemViewHolder) holder).tv_category.setText(categories.getName());
            }
        } else if (object instanceof HomepageEntryData.SuperiorCategories) {
            HomepageEntryData.SuperiorCategories categories = (HomepageEntryData.SuperiorCategories) object;
            if (categories != null) {
                ((ItemViewHolder) holder).tv_category.setText(categories.getName());
            }
        }
    }

    /**
     * Reuses the ListView's existing GroupSimpleListAdapter by refreshing it with the new list,
     * creating one only on first use. Both listeners are set again each time so they close over
     * the latest list and row position; a tap on a group opens the group moments screen with its
     * name, id, icon and member total.
     */
    private void setExpandList(final List<CapableObject.GroupItem> list, ListView expandableListView, final int position) {
        GroupSimpleListAdapter adapter = (GroupSimpleListAdapter)expandableListView.getAdapter();
        if (adapter == null) {
            adapter = new GroupSimpleListAdapter<CapableObject.GroupItem>(mContext, list);
            expandableListView.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        adapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                CapableObject.GroupItem groupItem = list.get(position);
                GroupMomentsActivity1_.intent(mContext).groupName(groupItem.getName())
                    .groupId(groupItem.getId())
                    .icon(groupItem.getIcon())
                    .memberTotal(groupItem.getMemberTotal()).start();
            }
        });

        adapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object object) {
                // indexOf matches by equals, so an object not in the list gives -1 and no
                // callback; a join of the third group in row 2 calls onClick(2, 2).
                int i = list.indexOf(object);
                if (i != -1 && mOnActionListener != null) {
                    mOnActionListener.onClick(position, i);
                }
            }

            @Override
            public void exit(Object object) {

            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_category;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_category = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }

    public interface OnActionListener {

        /**
         * Receives the outer row position and the index of the joined group inside that row's
         * nested list.
         */
        void onClick(int position, int i);

        void onExpandableClick(int position);

        void onClick(int position);
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Clears before copying, so a null list leaves the adapter empty and shows the placeholder
     * row.
     */
    public void refresh(List list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public void addItem(T item) {
        this.mDataList.add(item);
        this.notifyDataSetChanged();
    }

    public void delItem(int position) {
        // Throws IndexOutOfBoundsException when position is outside the list, since
        // ArrayList.remove checks its index.
        this.mDataList.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the type and sends no notify, so rows already bound keep their layout until the
     * adapter is refreshed or rebound.
     */
    public void setViewType(int type) {
        this.type = type;
    }

}
