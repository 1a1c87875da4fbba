/*
 * Binds a plain list of strings to item_listview_point rows, one row per string, and uses the list
 * position as the item id.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import java.util.List;

public class PointAdapter extends BaseAdapter {
    private List<String> data;
    private Context context;

    public PointAdapter(List<String> data, Context context) {
        super();
        this.data = data;
        this.context = context;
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
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the view's tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView=View.inflate(context, R.layout.item_listview_point,null);
            holder.tv_timeStart = (TextView) convertView.findViewById(R.id.tv_timeStart);
            holder.tv_timeEnd= (TextView) convertView.findViewById(R.id.tv_timeEnd);
            holder.tv_detail= (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_point= (TextView) convertView.findViewById(R.id.tv_point);
            holder.iv_icon= (ImageView) convertView.findViewById(R.id.iv_icon);




            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the detail text is filled in; the other views looked up for the holder keep what
        // the layout gives them.
        holder.tv_detail.setText(data.get(position));


        return convertView;

    }

    private class ViewHolder {
        TextView tv_timeStart,tv_timeEnd,tv_detail,tv_point;
        ImageView iv_icon;

    }
}
