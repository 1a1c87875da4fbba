/*
 * Lists patrol trace history rows, each showing a start time and a status line, on top of
 * MyBaseAdapter, which supplies mContext and getItem. getView reuses row views through a
 * ViewHolder in the view tag. It passes each PatrolItem to updateStatus, which writes the status
 * text both to the row and back to the model.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.TraceListBean;
import com.renrevia.app.folk.common.utils.TimeUtils;

import java.util.List;

public class TraceHistoryAdapter<T> extends MyBaseAdapter<T> {
	
	
	public TraceHistoryAdapter(Context context, List<T> dataList) {
		super(context, dataList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_trace_history, null);
			vh = new ViewHolder();
			vh.startTimeView = (TextView) convertView.findViewById(R.id.startTimeView);
			vh.durationView = (TextView) convertView.findViewById(R.id.durationView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		Object obj =getItem(position);
		
		// instanceof is false for null, so null items and items of other types come back unfilled.
		if(obj instanceof TraceListBean.PatrolItem) {
			TraceListBean.PatrolItem model = (TraceListBean.PatrolItem)obj;
			vh.startTimeView.setText(model.getCreatedAt());
			updateStatus(vh.durationView, model);
		}
		
		return convertView;
	}
	
	/**
	 * Status 0 and unknown values leave the text view empty, so a recycled row shows none of its old
	 * text. Statuses 1 and 2 also write the shown text back to the model.
	 */
	private void updateStatus(TextView tv, TraceListBean.PatrolItem model) {
		tv.setText("");
		switch (model.getStatus()) {
		case 0:
			break;
		case 1:
			// The duration text is the duration string resource followed by
			// TimeUtils.getDurationStr applied to the creation and end times of the model.
			String str = mContext.getResources().getString(R.string.duration) + TimeUtils.getDurationStr(model.getCreatedAt(), model.getEndTime());
			tv.setText(str);
			// Binding changes the model: once this row has been bound, the item's status
			// description holds the same text the row shows.
			model.setStatusDesc(str);
			break;
		case 2:
			str = mContext.getResources().getString(R.string.exception_end);
			tv.setText(str);
			model.setStatusDesc(str);
			break;
		default:
			break;
		}
	}
	
	
	private class ViewHolder {
		TextView startTimeView, durationView;
	}
}
