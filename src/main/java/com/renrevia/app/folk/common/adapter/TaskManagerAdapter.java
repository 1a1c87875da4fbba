/*
 * Fills ListView rows for TaskMgrListBean tasks, reusing recycled rows through a tag-stored
 * ViewHolder. Each row shows a priority tag, a title, a brief, the deadline behind a cutoff_at
 * prefix, and a status text.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListBean;

import java.util.List;

public class TaskManagerAdapter extends MyBaseAdapter{

	public TaskManagerAdapter(Context context, List dataList) {
		super(context, dataList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		if(convertView == null) {
			view = View.inflate(mContext, R.layout.item_task_manage, null);
			viewHolder = new ViewHolder();
			viewHolder.tvType = (TextView) view.findViewById(R.id.tv_type);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		Object task = getItem(position);
		if (task != null && task instanceof TaskMgrListBean) {
			TaskMgrListBean item = (TaskMgrListBean) task;
			String priorityDesc = item.getPriorityDesc();
			viewHolder.tvType.setText(priorityDesc);
			// Priority 0 hides the tag and also clears its background and text, so a recycled row
			// cannot show an earlier task's tag; any other priority shows it with the tab
			// background and the primary colour.
			if (item.getPriority() == 0) {
				viewHolder.tvType.setBackgroundResource(0);
				viewHolder.tvType.setText("");
				viewHolder.tvType.setVisibility(View.GONE);
			} else {
				viewHolder.tvType.setVisibility(View.VISIBLE);
				viewHolder.tvType.setBackgroundResource(R.drawable.tab_bg_1);
				viewHolder.tvType.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
			}
			viewHolder.tvTitle.setText(item.getTitle());
			viewHolder.tvContent.setText(item.getBrief());
			// The deadline is joined directly after the cutoff_at string, with no separator added
			// here.
			viewHolder.tvTime.setText(mContext.getResources().getString(R.string.cutoff_at) + item.getDeadline());
			viewHolder.tvStatus.setText(item.getStatusDesc());
		}
		return view;
	}

	private class ViewHolder {
		TextView tvType;
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
		TextView tvStatus;
	}
}
