/*
 * Lists receiver targets with a selector mark, a name and, after setShowAvatar(true), a round
 * avatar. Only TaskMgrTarget items are bound. The selector's selected state mirrors the item's
 * isSelected flag. Avatars fall back to a default drawable and are otherwise fetched by Glide with
 * a circle transform.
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
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

/**
 * Extends the raw MyBaseAdapter, so items come back as Object and are type-checked in getView.
 */
public class ChooseReceiveAdapter<T> extends MyBaseAdapter {

    /**
     * Read on every bind. setShowAvatar does not refresh the list itself, so a change shows once
     * rows are rebound, for example after notifyDataSetChanged.
     */
    private boolean showAvatar;

    public ChooseReceiveAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_choose_receiver, null);
            holder = new ViewHolder();
            holder.selectorView = (ImageView) convertView.findViewById(R.id.iv_selector);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object obj = getItem(position);
        if (obj != null && obj instanceof TaskMgrTarget) {
            TaskMgrTarget targetBean = (TaskMgrTarget) obj;
            holder.nameView.setText(targetBean.getName());
            // setSelected changes only the view's state; which picture appears follows from the
            // iv_selector drawable in the layout.
            holder.selectorView.setSelected(targetBean.isSelected());
            if (showAvatar) {
                holder.avatarView.setVisibility(View.VISIBLE);
                // The default avatar is set first, so a recycled row never shows the previous
                // row's picture when this item has no icon URL. Any pending load for the previous
                // item is cleared first, and Glide only loads when an icon is present.
                Glide.clear(holder.avatarView);
                holder.avatarView.setImageResource(R.drawable.ic_avatar_round);
                if (!TextUtils.isEmpty(targetBean.getIcon())) {
                    Glide.with(mContext)
                            .load(targetBean.getIcon())
                            .bitmapTransform(new GlideCircleTransform(mContext))
                            .error(R.drawable.ic_avatar_round)
                            .placeholder(R.drawable.ic_avatar_round)
                            .into(holder.avatarView);
                }
            } else {
                // Hiding with GONE also removes the avatar's space from the row.
                holder.avatarView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    private class ViewHolder {
        ImageView selectorView;
        ImageView avatarView;
        TextView nameView;
    }
}
