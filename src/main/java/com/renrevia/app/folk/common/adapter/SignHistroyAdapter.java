/*
 * Binds each GpsDetailBean.ListBean into a two-line row: address above, creation time below,
 * reusing the recycled view when one is given.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.GpsDetailBean;

import java.util.List;

/**
 * 定位签到记录：地点与签到时间。列表由界面修改后刷新。
 */
public class SignHistroyAdapter extends BackedListAdapter<GpsDetailBean.ListBean> {

    public SignHistroyAdapter(List<GpsDetailBean.ListBean> data, Context context) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        // The base class's data list is read by position, so the caller's changes show after a
        // refresh.
        GpsDetailBean.ListBean bean = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getAddress());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getCreatedAt());
        return convertView;
    }
}
