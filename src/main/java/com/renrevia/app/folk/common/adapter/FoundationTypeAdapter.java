/*
 * Shows category names in the platform's single-line row layout and highlights the selected one.
 * Items that are not category beans are left untouched, so a recycled row keeps whatever it showed
 * before.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.foundation.FoundationTypeListData;

import java.util.List;

/**
 * 组织、商家的分类列表，选中的分类高亮。
 */
public class FoundationTypeAdapter<T> extends MyBaseAdapter<T> {

    public FoundationTypeAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        Object obj = getItem(position);
        // Other item types skip this block and keep the recycled row's old text and colors.
        if (obj instanceof FoundationTypeListData.FoundationTypeListBean) {
            FoundationTypeListData.FoundationTypeListBean bean = (FoundationTypeListData.FoundationTypeListBean) obj;
            tv.setText(bean.getName());
            // Selected: blue text on white. Unselected: dark grey text on light grey.
            tv.setTextColor(bean.isSelected() ? Color.parseColor("#4A90E2") : Color.parseColor("#333333"));
            convertView.setBackgroundColor(bean.isSelected() ? Color.WHITE : Color.parseColor("#F5F5F5"));
        }
        return convertView;
    }
}
