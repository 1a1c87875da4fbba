/*
 * Shows each task location as two lines: the description, and then longitude and latitude.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;

import java.util.List;

/**
 * 任务的地点列表：说明与经纬度。列表由界面直接修改后刷新。
 */
public class LocationInfoAdapter extends BackedListAdapter<TaskLocationsBean.LocationsBean> {

    public LocationInfoAdapter(List<TaskLocationsBean.LocationsBean> data, Context context) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled, and both lines are rewritten on every
            // bind.
            convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        TaskLocationsBean.LocationsBean bean = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getDescription());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getLongitude() + "，" + bean.getLatitude());
        return convertView;
    }
}
