/*
 * Lists point changes, one row per entry, showing the signed and coloured amount, the formatted
 * creation time and the rule description. There is a single layout and view type. Clicking a row
 * passes its bind-time position to the listener set through setOnItemClickListener.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.MyPointsListBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class MyPointsListAdapter extends RecyclerView.Adapter {

    private Type mType = Type.Item;

    private boolean mShowDot;
    private Context mContext;
    private List<MyPointsListBean.ListBean> mDataSet;

    /**
     * The list is kept by reference, so changes made to it appear once the adapter is notified.
     */
    public MyPointsListAdapter(Context context, List<MyPointsListBean.ListBean> data) {
        mContext = context;
        mDataSet = data;
    }

    private static final int ITEM_VIEW_TYPE_BASE = 0;
    private static final int ITEM_VIEW_TYPE_REPLY = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_my_points, parent, false);
        return new PointListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is read as Object and type-checked, so only a non-null ListBean fills the row.
        Object dataItem = mDataSet.get(position);
        if (holder instanceof PointListViewHolder) {
            PointListViewHolder baseViewHolder = (PointListViewHolder) holder;
            // The click handler is set again on every bind, so it carries this row's current
            // position.
            initListener(baseViewHolder, position);
            MyPointsListBean.ListBean item = null;
            if (dataItem instanceof MyPointsListBean.ListBean) {
                item = (MyPointsListBean.ListBean) dataItem;
            }
            if (item != null) {
                int bonusChange = item.getBonusChange();
                // Positive changes get a "+" and the add colour, e.g. 20 shows "+20". Negative
                // values already carry their minus sign, e.g. -20 shows "-20". A change of zero
                // shows "0" in the layout's default colour.
                if (bonusChange > 0) {
                    baseViewHolder.tv_points_add_or_reduce.setTextColor(
                            mContext.getResources().getColor(R.color.points_change_add));
                    baseViewHolder.tv_points_add_or_reduce.setText("+" + item.getBonusChange());
                } else if (bonusChange < 0) {
                    baseViewHolder.tv_points_add_or_reduce.setTextColor(
                            mContext.getResources().getColor(R.color.points_change_reduce));
                    baseViewHolder.tv_points_add_or_reduce.setText("" + item.getBonusChange());
                } else {
                    baseViewHolder.tv_points_add_or_reduce.setTextColor(baseViewHolder.defaultPointsColor);
                    baseViewHolder.tv_points_add_or_reduce.setText("" + item.getBonusChange());
                }

                long createdAt = item.getCreatedAt();
                // The creation time is formatted through DateUtils.getFormatTime02.
                baseViewHolder.tv_time.setText(DateUtils.getFormatTime02(createdAt));
                baseViewHolder.tv_point_event.setText(item.getRuleDesc());
            }
        }
    }

    private OnItemClickListener onItemClickListener;

    /**
     * The handler calls the listener with no null check, so setOnItemClickListener must have been
     * called before any row can be clicked.
     */
    private void initListener(final PointListViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * This replaces any earlier listener. Rows that are already bound use the new one, because the
     * handler reads the field at click time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public enum Type {
        Item, Reply
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setShowDot(boolean showDot) {
        mShowDot = showDot;
    }

    /**
     * Always 0, which matches the single layout that onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_BASE;
    }

    class PointListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_points_add_or_reduce;
        TextView tv_time;
        TextView tv_point_event;
        ColorStateList defaultPointsColor;

        public PointListViewHolder(View itemView) {
            super(itemView);
            tv_points_add_or_reduce = itemView.findViewById(R.id.tv_points_add_or_reduce);
            // The layout's own text colour is captured before any bind changes it. A recycled row
            // showing a zero change therefore returns to that colour instead of keeping the add or
            // reduce colour from an earlier item.
            defaultPointsColor = tv_points_add_or_reduce.getTextColors();
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_point_event = itemView.findViewById(R.id.tv_point_event);
        }
    }
}
