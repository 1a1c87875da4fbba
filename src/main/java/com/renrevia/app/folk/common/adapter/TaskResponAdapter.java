/*
 * Binds report entries to list rows, each showing the author's avatar, name, time, content and a
 * block of replies. getView reuses row views through a ViewHolder kept in the view tag. It loads
 * the avatar with Glide, using the round avatar drawable as both placeholder and error image, and
 * rebuilds the reply block from scratch on every bind. The constructor keeps the list by
 * reference, so the row count and row contents follow that list whenever the list view asks.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskResponBean;

import java.util.List;

public class TaskResponAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read directly by getCount, getItem and getView; an empty list gives zero rows.
	 */
	private List<TaskResponBean.ReportsBean> data;
	
	public TaskResponAdapter(Context context,List<TaskResponBean.ReportsBean> data){
		this.context=context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated and searched with findViewById only once; recycled rows get their
		// views back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_listview_taskrespon, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_respon = (TextView)convertView.findViewById(R.id.tv_respon);
			viewHolder.ll_respons = (LinearLayout)convertView.findViewById(R.id.ll_respons);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Glide.with(context).load(data.get(position).getUserIcon()).error(R.drawable.ic_avatar_round).placeholder(R.drawable.ic_avatar_round).into(viewHolder.iv_icon);
		viewHolder.tv_name.setText(data.get(position).getUserName());
		viewHolder.tv_time.setText(data.get(position).getCreatedAt());
		// A recycled row still holds the reply views of the item it showed before, so they are
		// cleared first; without this, replies would pile up across binds.
		viewHolder.ll_respons.removeAllViews();
		TextView tv = null;
		// getReplies must not be null. An empty list hides the block with GONE, so it takes no
		// space.
		if(data.get(position).getReplies().size()!=0){
			viewHolder.ll_respons.setVisibility(View.VISIBLE);
			for(int i=0;i<data.get(position).getReplies().size();i++){
				tv = new TextView(context);
				// Admin name prefix ("name:") is drawn in red
				SpannableStringBuilder style1=new SpannableStringBuilder(data.get(position).getReplies().get(i).getAdminName()+":"+data.get(position).getReplies().get(i).getContent());
				// The span ends at the name length plus one so that it also covers the colon: with
				// admin name "abc" and content "ok" the text is "abc:ok", and the span covers
				// indices 0 to 3, which is "abc:".
				style1.setSpan(new ForegroundColorSpan(Color.RED),0, data.get(position).getReplies().get(i).getAdminName().length()+1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				tv.setText(style1);
				tv.setBackgroundColor(Color.parseColor("#f5f5f5"));
				tv.setTextColor(Color.parseColor("#aaaaaa"));
				// Padding, margins and text size are plain numbers here. Padding and margins are
				// raw pixels, and setTextSize with a single argument uses scaled pixels.
				tv.setPadding(12,12,12,12);
				tv.setTextSize(12);
				viewHolder.ll_respons.addView(tv);
				// A child gets LinearLayout.LayoutParams from its parent only in addView, so the
				// cast works only after the view has been added.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
				lp.setMargins(0, 15, 0, 0);
				tv.setLayoutParams(lp);
			}
		}else {
			viewHolder.ll_respons.setVisibility(View.GONE);
		}

		viewHolder.tv_content.setText(data.get(position).getContent());

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_content;
		TextView tv_name;
		TextView tv_time;
		TextView tv_respon;
		LinearLayout ll_respons;
	}
	
}
