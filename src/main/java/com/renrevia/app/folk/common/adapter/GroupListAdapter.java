/*
 * Lists groups with their name, avatar, a type badge, and an owner marker shown when the hosting
 * BaseActivity reports the group's user id as a manager. refresh replaces the list and notifies
 * the view, so later getView calls read the new data.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, since getCount reads its size.
     */
    private List<GroupListBean.ListBean>data;

    public GroupListAdapter(List<GroupListBean.ListBean>data,Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.item_list_group, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.owner = (ImageView) convertView.findViewById(R.id.owner);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_isLian = (ImageView) convertView.findViewById(R.id.iv_isLian);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Group types 1 and 2 get a badge icon
        if (data.get(position).getType() == 0){
            holder.iv_isLian.setVisibility(View.GONE);
        }else if (data.get(position).getType() == 1){
            holder.iv_isLian.setVisibility(View.VISIBLE);
            holder.iv_isLian.setImageResource(R.drawable.icon__y_shihulianfang);
        }else if (data.get(position).getType() == 2){
            holder.iv_isLian.setVisibility(View.VISIBLE);
            holder.iv_isLian.setImageResource(R.drawable.icon_workgroup);
        }
        // Stays false outside a BaseActivity, which hides the owner marker; otherwise isGroupMgr
        // decides from the group's user id.
        boolean isManager = false;
        if(context instanceof BaseActivity) {
            isManager = ((BaseActivity) context).isGroupMgr(data.get(position).getUserId());
        }
        holder.owner.setVisibility(isManager ? View.VISIBLE : View.GONE);
        holder.name.setText(data.get(position).getName());
        // Loads the group icon with the group avatar drawable as placeholder and error;
        // dontAnimate skips the cross-fade.
        Glide.with(context)
                .load(data.get(position).getIcon())
                .error(R.drawable.ic_group_avatar)
                .dontAnimate()
                .placeholder(R.drawable.ic_group_avatar)
                .into(holder.icon);
        return convertView;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the list re-reads getCount and rebinds
     * visible rows.
     */
    public void refresh(List<GroupListBean.ListBean>data){
        this.data = data;
        notifyDataSetChanged();
    }

    private class ViewHolder{
        ImageView icon;
        ImageView owner;
        TextView name;
        ImageView iv_isLian;
    }
}
