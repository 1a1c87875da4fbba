/*
 * Shows the name of each group category in the platform's single-line row layout, reusing recycled
 * rows.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.group.GroupTypeList;

import java.util.List;

/**
 * 建群时可选的群分类。
 */
public class CategoriesAdapter extends MyBaseAdapter<GroupTypeList.GroupTypeBean> {

    public CategoriesAdapter(Context context, List<GroupTypeList.GroupTypeBean> data) {
        // The list is handed to the base class, and getView reads the items from it by position.
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; the name is set on every call.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mDataSet.get(position).getName());
        return convertView;
    }
}
