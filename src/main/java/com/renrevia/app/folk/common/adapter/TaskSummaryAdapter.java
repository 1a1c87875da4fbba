/*
 * Shows task summary rows on top of MyBaseAdapter, which supplies mContext and getItem. Each row
 * has text, a creation time and a grid of image attachments. Each row's GridView keeps its own
 * AttachmentAdapter, created on the first bind and refreshed with the new list when the row is
 * recycled. Tapping a grid cell opens ImageBrowserActivity_ with the whole attachment list and the
 * tapped index.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskSummary;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;

import java.util.ArrayList;
import java.util.List;

public class TaskSummaryAdapter<T> extends MyBaseAdapter<T> {
	
	public TaskSummaryAdapter(Context context, List<T> dataList) {
		super(context, dataList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_task_summary, null);
			vh = new ViewHolder();
			vh.gv = (GridView) convertView.findViewById(R.id.gv_images);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}

		Object obj = getItem(position);
		
		// Null items and items that are not TaskSummary are returned without any field being set.
		if(obj != null && obj instanceof TaskSummary) {
			TaskSummary bean = (TaskSummary)obj;
			String content = bean.getContent();
			final List<Attachment> attachments = bean.getAttachments();
			
			vh.tv.setText(content);
			vh.tvTime.setText(bean.getCreatedAt());
			setAttachment(vh.gv, attachments);
		}
		
		return convertView;
	}
	
	
	private class ViewHolder {
		private TextView tv;
		private GridView gv;
		public TextView tvTime;
	}
	
	private void setAttachment(GridView gv, final List<Attachment> attachments) {
		AttachmentAdapter modelAdapter = (AttachmentAdapter)gv.getAdapter();

		// A new grid has no adapter yet. A recycled grid already has one, which only needs the new
		// list.
		if (modelAdapter == null) {
			modelAdapter = new AttachmentAdapter(mContext, attachments);
			modelAdapter.setType(AttachmentAdapter.Type.IMAGE);
			// The same dimension is used for width and height, so the image cells are square.
			int width = mContext.getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
			modelAdapter.setImageWidth(width);
			modelAdapter.setImageHeight(width);
			gv.setAdapter(modelAdapter);
		}
		else {
			modelAdapter.refresh(attachments);
		}
		
		// The listener is replaced on every bind so that it captures this item's list; a recycled
		// grid would otherwise open the images of the item it showed before.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Guards against a null list and against a tapped position past the end of the
				// list.
				if(attachments!=null && attachments.size()>position) {
					// The cast requires getAttachments to return an ArrayList; any other List type
					// throws ClassCastException here.
					ImageBrowserActivity_.intent(mContext)
							.parcelableArrayListExtra("OBJECT", (ArrayList) attachments)
							.extra("position", position)
							.start();
				}
			}
		});
	}
}
