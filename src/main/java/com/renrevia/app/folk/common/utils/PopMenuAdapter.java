/*
 * ListView adapter for pop-up menu items. Each row is a single white, centered TextView built in
 * code, showing the item's actionName. The action list comes in through setDataSource, which also
 * refreshes the list.
 */
package com.renrevia.app.folk.common.utils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单的列表，每行显示一项的名称（行高 40dp）。
 */
public class PopMenuAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so the adapter shows no rows before setDataSource is called.
     */
    private List<PopMenuAction> dataSource = new ArrayList<>();

    public void setDataSource(List<PopMenuAction> dataSource) {
        // The caller's list is stored as is, not copied. Later changes to it only appear after
        // another notifyDataSetChanged.
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are always TextViews created below, so the cast holds for views this
        // adapter produced.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            // Sizes are converted from dp; at density 3 the row is 120 px high and the side
            // padding is 48 px.
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (40 * density)));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            tv.setTextColor(Color.WHITE);
        }
        tv.setText(dataSource.get(position).getActionName());
        return tv;
    }
}
