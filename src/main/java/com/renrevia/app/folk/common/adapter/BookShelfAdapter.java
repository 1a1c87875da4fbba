/*
 * Shows each magazine of the list as a centered name in the platform's single-line row layout,
 * reusing recycled rows.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.news.BookShelfBean;

import java.util.List;

/**
 * 书架一年的期刊格子，显示期刊名称。
 */
public class BookShelfAdapter extends MyBaseAdapter<BookShelfBean.YearArrayBean.MagazinesBean> {

    /**
     * The data list is handed to the base class, which serves the items by position.
     */
    public BookShelfAdapter(Context context, List<BookShelfBean.YearArrayBean.MagazinesBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // Gravity is set on every bind as well as the text, so a recycled row ends up centered no
        // matter where it came from.
        tv.setGravity(Gravity.CENTER);
        tv.setText(mDataSet.get(position).getName());
        return convertView;
    }
}
