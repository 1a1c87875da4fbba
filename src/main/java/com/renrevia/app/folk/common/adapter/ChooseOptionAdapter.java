/*
 * Single-choice option list built on MyBaseAdapter, where each row shows an item's name and
 * highlights it when selected. Tapping a row first tells the registered CostomOnclickListener the
 * position. It then clears every item's selected flag, marks the tapped one and calls
 * notifyDataSetChanged so all rows redraw with the new highlight. The last row can take its own
 * background color through setLastItemBgColorRes, while the others stay white.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import java.util.List;

public class ChooseOptionAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Color resource id for the last row; 0 means unset, and the row then falls back to white like
     * the rest.
     */
    private int mLastItemBgColorRes;
    private CostomOnclickListener actionListenner;

    public ChooseOptionAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    private View createView(final int finallyPosition, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.option_item_with_text_selecter, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With five items, only position 4 matches getCount() - 1 and may get the custom color.
        // Every other row is set back to white, which also resets recycled views.
        if (finallyPosition == getCount() - 1) {
            if (mLastItemBgColorRes == 0) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(mLastItemBgColorRes));
            }
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        Object obj = getItem(finallyPosition);
        // Rows whose item is not an ItemInfoBean get no text and no click listener.
        if (obj != null && obj instanceof ItemInfoBean) {
            ItemInfoBean item = (ItemInfoBean) obj;
            holder.titleView.setText(item.getName());
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.yellow02));
            // Selected items get the yellow02 color, others black.
            holder.titleView.setTextColor(item.isSelected() ? mContext.getResources().getColor(R.color.yellow02) : mContext.getResources().getColor(R.color.black));
            holder.titleView.setSelected(item.isSelected());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListenner.onClick(finallyPosition);
                    // Only the first element's type is checked before every element is cast to
                    // ItemInfoBean.
                    if (mDataSet.get(0) instanceof ItemInfoBean) {
                        for (T t : mDataSet) {
                            ItemInfoBean i = (ItemInfoBean) t;
                            i.setSelected(false);
                        }
                        ((ItemInfoBean) mDataSet.get(finallyPosition)).setSelected(true);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
    }

    public void setOnCostomOnclickListener(CostomOnclickListener onCostomOnclickListener) {
        this.actionListenner = onCostomOnclickListener;
    }

    public void setLastItemBgColorRes(int colorRes) {
        mLastItemBgColorRes = colorRes;
    }
}
