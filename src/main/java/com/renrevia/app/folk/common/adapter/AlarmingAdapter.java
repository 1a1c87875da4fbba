/*
 * Shows each rescue request's user avatar in item_listview_alarm rows, loading the icon with Glide
 * and cropping it to a circle. The adapter reads the caller's list directly, so its count and
 * items follow that list, and each position doubles as the item id.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.GpsListBean;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

public class AlarmingAdapter extends BaseAdapter {

    private Context context;
    private List<GpsListBean.RescueRequestArrBean> data;

    public AlarmingAdapter(Context context, List<GpsListBean.RescueRequestArrBean> data) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it show up the next time
        // the adapter is read.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_listview_alarm, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Glide loads asynchronously into the recycled ImageView; the round avatar drawable shows
        // while the image loads and also when the load fails.
        Glide.with(context).load(data.get(position).getUserIcon()).bitmapTransform(new GlideCircleTransform(context)).error(R.drawable.ic_avatar_round).placeholder(R.drawable.ic_avatar_round).into(holder.icon);
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
    }
}
