/*
 * Lists clue modification records in a ListView, showing each record's time, content and a status
 * icon. It keeps the caller's list by reference, so edits to that list show after
 * notifyDataSetChanged. The list must be non-null, because getCount reads its size directly.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.clue.ClueListBean;

import java.util.List;

public class ModifyHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<ClueListBean.ListEntity> data;


    public ModifyHistoryAdapter(Context context, List<ClueListBean.ListEntity> data) {
        this.context = context;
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
        // Row views are inflated once and their holder is kept in the tag, so recycled rows reuse
        // the looked-up children.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_modifyhistory, null);
            holder = new ViewHolder();
            holder.title = ((TextView) convertView.findViewById(R.id.tv_title));
            holder.from = ((TextView) convertView.findViewById(R.id.tv_from));
            holder.time = ((TextView) convertView.findViewById(R.id.tv_time));
            holder.partake = ((TextView) convertView.findViewById(R.id.tv_partake));
            holder.point = ((TextView) convertView.findViewById(R.id.tv_point));
            holder.iv_statue = (ImageView) convertView.findViewById(R.id.iv_statue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setText(data.get(position).getCreatedAt());
        holder.title.setText(data.get(position).getContent());
        // Statuses 0, 1 and 2 each select one drawable. Any other status leaves the image as it
        // was, so a recycled row keeps the icon from the record it showed before.
        switch (data.get(position).getStatus()) {
            case 0:
                holder.iv_statue.setImageDrawable(context.getResources().getDrawable(R.drawable.iamge_z_shenghe));
                break;
            case 1:
                holder.iv_statue.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_s_yywc));
                break;
            case 2:
                holder.iv_statue.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_s_chongxinzhnegg));
                break;
        }


        return convertView;
    }

    private class ViewHolder {
        TextView from;
        TextView time;
        TextView title;
        TextView partake;
        TextView point;
        ImageView iv_statue;
    }
}
