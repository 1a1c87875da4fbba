/*
 * Shows each clue type's title centered in the platform's single-line row layout, reusing recycled
 * rows.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.task.TypeInfoBean;

import java.util.List;

/**
 * 线索类型选择格子，显示类型名称。
 */
public class FeedTypeAdapter extends MyBaseAdapter<TypeInfoBean.ListBean> {

    public FeedTypeAdapter(List<TypeInfoBean.ListBean> data, Context context) {
        // The data comes first here but is passed to the base class after the context.
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // Gravity is reapplied on every bind along with the title, so recycled rows stay centered.
        tv.setGravity(Gravity.CENTER);
        tv.setText(mDataSet.get(position).getTitle());
        return convertView;
    }
}
