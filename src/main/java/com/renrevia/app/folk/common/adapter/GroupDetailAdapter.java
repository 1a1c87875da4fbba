/*
 * Backs a member grid for a group screen. An item flagged as owner is drawn as an add button
 * instead of a member. Every other item shows its nick, its avatar and a delete badge controlled
 * by isDelete. Taps on add and delete report the item position through the onIconClick callback
 * registered with setIconClick.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupEaseUser;

import java.util.List;

public class GroupDetailAdapter extends BaseAdapter {

    private Context context;
    private List<GroupEaseUser>data;
    /**
     * Null until setIconClick runs; the delete click checks for null and the add click does not.
     */
    private onIconClick iconClick;

    public GroupDetailAdapter(Context context, List<GroupEaseUser> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_gridview_group_detail, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The owner item shows only the add icon, and its name text is cleared here. The add click
        // calls iconClick without a null check, so setIconClick must run before this row can be
        // tapped.
        if(data.get(position).isOwner()){
            holder.add.setVisibility(View.VISIBLE);
            holder.tv_name.setText("");
            holder.delete.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconClick.onAddClick(position);
                }
            });
        }else{
            holder.add.setVisibility(View.GONE);
            holder.tv_name.setText(data.get(position).getNick());
            holder.icon.setVisibility(View.VISIBLE);
            // An empty avatar URL loads the default avatar drawable directly. Otherwise the URL
            // loads with that drawable as placeholder and error, and dontAnimate shows it without
            // Glide's cross-fade.
            String url = data.get(position) != null ? data.get(position).getAvatar() : "";
            if (TextUtils.isEmpty(url)) {
                Glide.with(context)
                        .load(R.drawable.ic_avatar)
                        .into(holder.icon);
            } else {
                Glide.with(context)
                        .load(data.get(position).getAvatar())
                        .error(R.drawable.ic_avatar)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_avatar)
                        .into(holder.icon);
            }
            // Reset on every bind so a recycled cell does not keep an earlier item's badge.
            if (data.get(position).isDelete()){
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
            // Attached even when the badge is hidden; a GONE view takes no taps, so only visible
            // badges report.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iconClick != null) {
                        iconClick.onDeleteClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    public void setIconClick(onIconClick iconClick) {
        this.iconClick = iconClick;
    }

    private class ViewHolder{
        ImageView icon;
        ImageView add;
        ImageView delete;
        TextView tv_name;
    }

    /**
     * Both callbacks receive the adapter position of the tapped cell.
     */
    public interface onIconClick{
        void onDeleteClick(int position);
        void onAddClick(int position);
    }
}
