/*
 * Binds RegionDetailBean.ListBean items into item_address rows, with the level as the key text and
 * the name as the value text. Views are looked up once per inflated row and cached in a ViewHolder
 * tag. Only keyView and valueView are written here; the required mark, arrow and divider are
 * cached but never changed.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.RegionDetailBean;

import java.util.List;

public class AddressAdapter<T> extends MyBaseAdapter<T> {

    public AddressAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_address, null);
            holder = new ViewHolder();
            holder.requiredView = (TextView) convertView.findViewById(R.id.tv_required);
            holder.keyView = (TextView) convertView.findViewById(R.id.tv_key);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        // instanceof is false for null, so a null item or an item of another type leaves the
        // recycled row untouched.
        if (obj instanceof RegionDetailBean.ListBean) {
            RegionDetailBean.ListBean item = (RegionDetailBean.ListBean) obj;
            // An empty level only aligns keyView right and keeps its previous text, so a recycled
            // row can still show an earlier item's level.
            if (TextUtils.isEmpty(item.getLevel())) {
                holder.keyView.setGravity(Gravity.RIGHT);
            } else {
                holder.keyView.setGravity(Gravity.LEFT);
                holder.keyView.setText(item.getLevel());
            }
            // The name decides valueView's gravity.
            // With an empty name, valueView keeps its old text.
            if (TextUtils.isEmpty(item.getName())) {
                holder.valueView.setGravity(Gravity.RIGHT);
            } else {
                holder.valueView.setGravity(Gravity.LEFT);
                holder.valueView.setText(item.getName());
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView requiredView;
        TextView keyView;
        TextView valueView;
        ImageView arrowView;
        View divider;
    }
}
