/*
 * Fills a grid of home options, each cell showing a HomeOption's name and drawable icon. On every
 * bind the icon is resized with the inherited updateViewSize to mImageWidth and mImageHeight, so
 * recycled cells pick up any size change. Items of other types are left unbound.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.HomeOption;

import java.util.List;

public class HomeOptionAdapter extends MyBaseAdapter {
    public static final int HEIGHT_NIT = 82;
    public static final int WIDTH_UNIT = 175;

    public HomeOptionAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.home_options_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs before the type check, so the icon size is set even for cells whose item is not a
        // HomeOption.
        updateViewSize(viewHolder.icon, mImageWidth, mImageHeight);

        Object object = getItem(position);
        if (object instanceof HomeOption) {
            HomeOption option = (HomeOption) object;
            viewHolder.name.setText(option.name);
            // drawableId is set directly as a resource, with no Glide load.
            viewHolder.icon.setImageResource(option.drawableId);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView name;
        ImageView icon;
    }
}
