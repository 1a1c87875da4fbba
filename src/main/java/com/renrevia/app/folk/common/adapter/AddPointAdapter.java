/*
 * Shows each string of the list as one row of the platform's single-line list layout.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 签到页 "赚积分" 的方式列表，每行一条文字。
 */
public class AddPointAdapter extends MyBaseAdapter<String> {

    public AddPointAdapter(List<String> data, Context context) {
        // The data comes first here but is passed to the base class after the context.
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled one. The text is set on every call, so
        // a reused row shows the current item.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mDataSet.get(position));
        return convertView;
    }
}
