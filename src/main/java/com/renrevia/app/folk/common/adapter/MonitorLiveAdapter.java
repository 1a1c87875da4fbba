/*
 * Shows camera entries in list rows with an icon, name and city id, plus a delete overlay whose
 * visibility follows the public isDeleting flag. The flag is only read in getView, so a change
 * appears as rows are bound again, for example after notifyDataSetChanged. Taps on a row's delete
 * text are passed by position to the DeleteCameraListener, if one is set.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;

import java.util.List;

public class MonitorLiveAdapter extends BaseAdapter{
	/**
	 * Kept by reference, so changes the caller makes to this list are seen on the next bind.
	 */
	private List<CameraBean.CamerasEntity> data;
	private Context context;
	private boolean isDebug;

	public void setDebug(boolean debug) {
		isDebug = debug;
	}
	/**
	 * When true, every bound row shows the delete text, its background layout and the gray
	 * overlay; when false all three are gone.
	 */
	public boolean isDeleting=false;

	public MonitorLiveAdapter(List<CameraBean.CamerasEntity> data, Context context) {
		this.data = data;
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView ==null){
			convertView=View.inflate(context, R.layout.item_listview_monitorlive, null);
			viewHolder=new ViewHolder();
			viewHolder.icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.distance=(TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.deleter=(TextView)convertView.findViewById(R.id.tv_delete);
			viewHolder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			viewHolder.v_gray=convertView.findViewById(R.id.v_gray);

			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}

		// Set again on each bind so a recycled row reports its current position.
		viewHolder.deleter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteCameraListener != null)
					deleteCameraListener.onDeleteIconClick(position);
			}
		});
		if(isDeleting){
			viewHolder.deleter.setVisibility(View.VISIBLE);
			viewHolder.ll_bg.setVisibility(View.VISIBLE);
			viewHolder.v_gray.setVisibility(View.VISIBLE);
		}else {
			viewHolder.v_gray.setVisibility(View.GONE);
			viewHolder.ll_bg.setVisibility(View.GONE);
			viewHolder.deleter.setVisibility(View.GONE);
		}

		viewHolder.name.setText(data.get(position).getName());
		// The empty-string prefix turns the city id into text; passing an int straight to setText
		// would make Android treat it as a string resource id.
		viewHolder.distance.setText(""+data.get(position).getCityId());
		// Both branches load getIcon() with the same placeholder and error drawable.
		if (isDebug){
			CameraBean.CamerasEntity cameraBean= data.get(position);
			cameraBean.getIconResId();
			String icon = cameraBean.getIcon();
			Glide.with(context).load(icon).error(R.drawable.ic_sklb_zwt).
					placeholder(R.drawable.ic_sklb_zwt).into(  viewHolder.icon );
		}else {
			Glide.with(context).load(data.get(position).getIcon()).error(R.drawable.ic_sklb_zwt).
					placeholder(R.drawable.ic_sklb_zwt).into(  viewHolder.icon );
		}



		return convertView;
	}



	private class ViewHolder{
		ImageView icon;
		TextView name;
		TextView distance;
		TextView deleter;
		LinearLayout ll_bg;
		View v_gray;
	}

	/**
	 * Callback for the delete text; it receives the row position, not the camera entry.
	 */
	public interface DeleteCameraListener{
		void onDeleteIconClick(int position);
	}

	private DeleteCameraListener deleteCameraListener;

	public void setDeleteCameraListener(DeleteCameraListener deleteCameraListener) {
		this.deleteCameraListener = deleteCameraListener;
	}
}
