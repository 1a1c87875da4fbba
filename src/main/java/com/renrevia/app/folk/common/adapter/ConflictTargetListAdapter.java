/*
 * Shows each ConflictTarget as a row with a shortened name, a phone number, an address and a
 * Glide-loaded avatar, and reuses row views through a ViewHolder kept in the view tag.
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
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.List;

public class ConflictTargetListAdapter extends MyBaseAdapter {
    /**
     * Length limit passed to CommonUtil.getText for the displayed name.
     */
    private final static int MAX_NAME_LEN = 5;

    public ConflictTargetListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.conflict_target_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        // Items of any other type leave the recycled row's previous contents in place.
        if (obj instanceof ConflictBean.ConflictTarget) {
            ConflictBean.ConflictTarget target = (ConflictBean.ConflictTarget) obj;
            String name = CommonUtil.getText(target.getUsername(), MAX_NAME_LEN,true);
            // Name and phone number share one line, joined by a tab character.
            holder.titleView.setText(name + "\t" + target.getCellPhone());
            holder.addressView.setText(target.getAddress());

            String icon = target.getUserIcon();
            // Without an icon URL the default avatar is loaded directly; with one, the same avatar
            // is shown while loading and after a failed load.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(holder.avatarView);
            } else {
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(holder.avatarView);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView addressView;
        ImageView avatarView;
    }
}
