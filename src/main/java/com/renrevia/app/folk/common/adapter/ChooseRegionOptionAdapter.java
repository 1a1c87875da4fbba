/*
 * Single-choice region list where each row shows a name and, when present, a full name. Both are
 * colored yellow02 when the item is selected. A tap reports the position to the registered
 * CostomOnclickListener, then clears every item's selected flag, marks the tapped one and calls
 * notifyDataSetChanged so all rows redraw. The last row can get its own background color through
 * setLastItemBgColorRes, while the others stay white.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import java.util.List;

public class ChooseRegionOptionAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Color resource id for the last row; 0 leaves it white.
     */
    private int mLastItemBgColorRes;
    private CostomOnclickListener actionListenner;

    public ChooseRegionOptionAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        return createView(position, convertView, parent);
    }

    private View createView(final int finallyPosition, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.option_item_base, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.tv_full_name = (TextView) convertView.findViewById(R.id.tv_full_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a list of three, only position 2 takes the custom color. Every other position is
        // reset to white, which matters for recycled views.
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
        if (obj != null && obj instanceof ItemInfoBean) {
            ItemInfoBean item = (ItemInfoBean) obj;
            holder.titleView.setText(item.getName());
            holder.tv_full_name.setText(item.getFullName());
            // The emptiness test covers both null and "", so an item without a full name hides
            // that line instead of leaving blank space. Both branches set visibility, so a
            // recycled row never keeps the earlier state.
            if(TextUtils.isEmpty(item.getFullName())){
                holder.tv_full_name.setVisibility(View.GONE);
            } else {
                holder.tv_full_name.setVisibility(View.VISIBLE);
            }
            // Unselected rows fall back to black_gray for the full name and black for the name.
            holder.tv_full_name.setTextColor(item.isSelected() ? mContext.getResources().getColor(R.color.yellow02) : mContext.getResources().getColor(R.color.black_gray));
            holder.titleView.setTextColor(item.isSelected() ? mContext.getResources().getColor(R.color.yellow02) : mContext.getResources().getColor(R.color.black));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the selection flags change, so it still sees
                    // the previous selection in the data set.
                    actionListenner.onClick(finallyPosition);
                    // Only the first element's type is checked before all elements are cast.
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
        TextView tv_full_name;
    }

    public void setOnCostomOnclickListener(CostomOnclickListener onCostomOnclickListener) {
        this.actionListenner = onCostomOnclickListener;
    }

    public void setLastItemBgColorRes(int colorRes) {
        mLastItemBgColorRes = colorRes;
    }

}
