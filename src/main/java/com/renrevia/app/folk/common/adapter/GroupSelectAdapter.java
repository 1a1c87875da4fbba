/*
 * Draws group rows as one rounded card. Each row's background and divider depend on its position
 * in the list. GroupListBean.ListBean items fill in the title and icon, and the default group
 * avatar is used when the icon is empty or fails to load.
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

import java.util.List;

public class GroupSelectAdapter extends MyBaseAdapter {

    public GroupSelectAdapter(Context context, List dataset) {
        super(context, dataset);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =mInflater.inflate(R.layout.group_select_item, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A lone row gets the fully rounded base_bg_round with no divider. Otherwise the first row
        // gets the header shape, the last gets the footer shape with no divider, and the rest get
        // the middle shape. Example with 3 rows: header plus divider, middle plus divider, footer
        // without divider.
        if (getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            if (position==0){
                convertView.setBackgroundResource(R.drawable.list_header_round_bg);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }else if (position==getCount()-1){
                convertView.setBackgroundResource(R.drawable.list_footer_round_bg);
                viewHolder.divider.setVisibility(View.GONE);
            }else {
                convertView.setBackgroundResource(R.drawable.list_middle_round_bg);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
        Object object = getItem(position);
        // The background is set for every position, but the title and icon are bound only for
        // ListBean items.
        if (object != null &&object instanceof GroupListBean.ListBean) {
            GroupListBean.ListBean listBean = (GroupListBean.ListBean) object;
            viewHolder.title.setText(listBean.getName());
            String icon = listBean.getIcon();
            // An empty icon loads the default directly; a URL uses the default as its placeholder
            // and error image.
            if (TextUtils.isEmpty(icon)){
                Glide.with(mContext).load(R.drawable.ic_group_avatar).into(viewHolder.image);
            }else {
                Glide.with(mContext).load(icon).placeholder(R.drawable.ic_group_avatar).error(R.drawable.ic_group_avatar).into(viewHolder.image);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView title;
        public View divider;
    }
}
