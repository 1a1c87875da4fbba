/*
 * Binds dialog options to single-line rows. The label comes from an InfoItem, from an ItemInfoBean
 * whose selected flag sets the text color, or from toString for any other object. The caller can
 * give only the last row its own background color.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.InfoItem;

import java.util.List;

public class DialogOptionAdapter<T> extends MyBaseAdapter<T> {
    /**
     * Color resource id for the last row; the default 0 means the same white as every other row.
     */
    private int mLastItemBgColorRes;

    public DialogOptionAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return createView(i, view, viewGroup);
    }

    private View createView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.option_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The background is set on every bind because views are recycled; a view once bound as the
        // last row would otherwise keep that color at other positions.
        if (i == getCount() - 1) {
            if (mLastItemBgColorRes != 0) {
                view.setBackgroundColor(mContext.getResources().getColor(mLastItemBgColorRes));
            } else {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        Object obj = getItem(i);
        if (obj != null) {
            if (obj instanceof InfoItem) {
                InfoItem item = (InfoItem) obj;
                holder.titleView.setText(item.label);
            } else if (obj instanceof ItemInfoBean){
                ItemInfoBean item = (ItemInfoBean) obj;
                holder.titleView.setText(item.getName());
                // Selected options are drawn in yellow and unselected ones in black.
                if (item.isSelected()) {
                    holder.titleView.setTextColor(mContext.getResources().getColor(R.color.yellow02));
                } else {
                    holder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }else {
                holder.titleView.setText(obj.toString());
            }
        }

        return view;
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through getResources().getColor
     * each time the last row is bound.
     */
    public void setLastItemBgColorRes(int resId) {
        mLastItemBgColorRes = resId;
    }

    class ViewHolder {
        TextView titleView;
    }
}
