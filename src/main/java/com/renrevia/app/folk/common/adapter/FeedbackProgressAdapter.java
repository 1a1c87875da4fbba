/*
 * Shows each progress step of a clue as two lines of the platform's two-line row layout: the step
 * text, and under it the time.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;

import java.util.List;

/**
 * 线索的处理进度：每步的说明与时间。
 */
public class FeedbackProgressAdapter extends MyBaseAdapter<FeedbackDetailBean.FeedbackProgressBean> {

    public FeedbackProgressAdapter(Context context, List<FeedbackDetailBean.FeedbackProgressBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled, and both lines are rewritten on every
            // bind.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        FeedbackDetailBean.FeedbackProgressBean bean = mDataSet.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getContent());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getCreatedAt());
        return convertView;
    }
}
