/*
 * Renders each GroupListBean.ListBean in the data set as a row with a circle-cropped group avatar,
 * the group name and a check icon whose drawable reflects whether the group is compulsory or
 * already joined; other item types are left unbound. The ViewHolder in the view tag spares
 * repeated lookups, and updateItemSize from MyBaseAdapter is applied to the whole cell on every
 * bind.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

public class GroupRecommendAdapter<T> extends MyBaseAdapter {

    public GroupRecommendAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_recomment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        updateItemSize(convertView);
        Object object = getItem(position);
        if (object instanceof GroupListBean.ListBean) {
            GroupListBean.ListBean listBean = (GroupListBean.ListBean) object;
            String url = listBean.getIcon();
            // With a URL, the group default doubles as placeholder and error image; without one,
            // the default is loaded directly. Both paths use GlideCircleTransform, so every avatar
            // has the same shape.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext)
                        .load(url)
                        .error(R.drawable.ic_group_avatar)
                        .placeholder(R.drawable.ic_group_avatar)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .into(viewHolder.ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.ic_group_avatar)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .into(viewHolder.ivAvatar);
            }
            viewHolder.tvTitle.setText(listBean.getName());
            // The checked drawable is used when mustType is 2 or isMember is 1, either one being
            // enough; every other combination gets ic_contact_radio_selected.
            if (listBean.getMustType() == 2 || listBean.getIsMember() == 1) {
                viewHolder.ivCheck.setBackgroundResource(R.drawable.ic_contact_radio_checked);
            } else {
                viewHolder.ivCheck.setBackgroundResource(R.drawable.ic_contact_radio_selected);
            }
        }
        return convertView;
    }


    private class ViewHolder {
        public TextView tvTitle;
        public ImageView ivAvatar;
        public ImageView ivCheck;
    }
}
