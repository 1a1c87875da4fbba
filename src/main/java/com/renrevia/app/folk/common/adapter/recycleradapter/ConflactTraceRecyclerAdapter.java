/*
 * Shows ConflictBean.ProcessBean entries as a timeline of steps, on top of
 * AbstractRecyclerAdapter's header and empty-row handling. Each row shows a name, an optional
 * starred content line, a formatted time and an image grid. Whether the time is present picks one
 * of two colour and indicator styles, and the last row hides its connecting lines and divider.
 * Tapping an image opens the host activity's image browser when the context is a BaseActivity.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ConflactTraceRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {

	protected OnMomentOptionListener mOnMomentOptionListener;

	public ConflactTraceRecyclerAdapter(Context context, List<T> data) {
		super(context, data);
	}

	@Override
	protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
		// Every data view type uses the same item_conflact_trace layout.
		View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conflact_trace, parent, false);
		return new ViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
	}

	@Override
	protected void bindData(BaseViewHolder baseHolder, int position) {
		// position is the data index supplied by the base class; items of any other type are not
		// bound.
		Object data = mDataSet.get(position);
		if (data instanceof ConflictBean.ProcessBean) {
			ConflictBean.ProcessBean entry = (ConflictBean.ProcessBean) data;
			ViewHolder holder = (ViewHolder) baseHolder;
			bindMomentData(holder, entry, position);
		}
	}

	public void setOnMomentOptionListener(OnMomentOptionListener onMomentOptionListener) {
		mOnMomentOptionListener = onMomentOptionListener;
	}

	public static class ViewHolder extends BaseViewHolder {

		public ImageView iv_selected, iv_normal;
		public TextView tv_statues, tv_content, tv_time;
		public GridView gv_images;
		public View line_select, line_normal, divider_line_view;
		/**
		 * The divider's bottom margin as set in the layout, kept so a row reused after being the
		 * last one can get it back.
		 */
		public int divider_bottom_margin;

		public ViewHolder(View itemView) {
			super(itemView);
			iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
			iv_normal = (ImageView) itemView.findViewById(R.id.iv_normal);
			tv_statues = (TextView) itemView.findViewById(R.id.tv_statues);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			gv_images = (GridView) itemView.findViewById(R.id.gv_images);
			line_select = itemView.findViewById(R.id.line_select);
			line_normal = itemView.findViewById(R.id.line_normal);
			divider_line_view = itemView.findViewById(R.id.divider_line_view);
			// The cast assumes the divider sits in a RelativeLayout; other layout params would
			// throw ClassCastException.
			divider_bottom_margin = ((RelativeLayout.LayoutParams) divider_line_view.getLayoutParams()).bottomMargin;
		}
	}


	private void bindMomentData(ViewHolder holder, final ConflictBean.ProcessBean item, int position) {
		String name = item.getName();
		String stars = item.getStars();
		String contentX = item.getContentX();
		String time = item.getTime();
		AttachmentData a = item.getAttachment();
		// A null attachment yields a null image list, which hides the grid in setImageAdapter.
		final List<Attachment> images = a != null ? a.getImages() : null;
		//content
		holder.tv_statues.setText(name);


		// Three cases: with no stars, contentX shows as plain text; with stars alone, the stars
		// show coloured; with both, the coloured stars and a full-width colon come before
		// contentX, and the result is parsed as HTML.
		if (TextUtils.isEmpty(stars))
			holder.tv_content.setText(contentX);
		else {

			if (TextUtils.isEmpty(contentX)) {
				String colorText = CommonUtil.getColorText(stars, "#FAB420");

				holder.tv_content.setText(Html.fromHtml(colorText));
			} else {
				// Example: stars "3" and content "ok" give colour markup around "3：" followed by
				// "ok".
				String colorText = CommonUtil.getColorText(stars + "：", "#FAB420");
				colorText += contentX;
				holder.tv_content.setText(Html.fromHtml(colorText));
			}

		}

		holder.tv_time.setText(DateUtils.getData06ForString(time));

		// Hidden only when both parts are empty; the setText calls above still run, so stale text
		// from a reused row is overwritten.
		if (TextUtils.isEmpty(contentX) && TextUtils.isEmpty(stars)) {
			holder.tv_content.setVisibility(View.GONE);
		} else {
			holder.tv_content.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(time)) {
			holder.tv_time.setVisibility(View.GONE);
		} else {
			holder.tv_time.setVisibility(View.VISIBLE);
		}

		// An empty time selects the grey hint colours with the normal icon and line; a set time
		// selects the highlighted colours with the selected icon and line. Both branches set every
		// one of these views, so reused rows lose their previous style.
		if (TextUtils.isEmpty(time)) {
			holder.tv_statues.setTextColor(mContext.getResources().getColor(R.color.black_hint_02));
			holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black_hint_02));
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.black_hint_02));
			holder.iv_normal.setVisibility(View.VISIBLE);
			holder.iv_selected.setVisibility(View.GONE);
			holder.line_normal.setVisibility(View.VISIBLE);
			holder.line_select.setVisibility(View.GONE);

		} else {
			holder.tv_statues.setTextColor(mContext.getResources().getColor(R.color.blue_light_04));
			holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.iv_normal.setVisibility(View.GONE);
			holder.iv_selected.setVisibility(View.VISIBLE);
			holder.line_normal.setVisibility(View.GONE);
			holder.line_select.setVisibility(View.VISIBLE);

		}

		// position + 1 equal to the size means the last item; its connecting lines are hidden and
		// its divider is made invisible with a 5 dp bottom margin.
		if (mDataSet != null && mDataSet.size() == position + 1) {
			holder.line_normal.setVisibility(View.GONE);
			holder.line_select.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider_line_view.getLayoutParams();
			layoutParams.bottomMargin = UiUtils.dip2px(mContext, 5f);
			holder.divider_line_view.setLayoutParams(layoutParams);
			holder.divider_line_view.setVisibility(View.INVISIBLE);
		} else {
			// Restores the saved layout margin, because this holder may have served as the last
			// row before.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider_line_view.getLayoutParams();
			layoutParams.bottomMargin = holder.divider_bottom_margin;
			holder.divider_line_view.setLayoutParams(layoutParams);
			holder.divider_line_view.setVisibility(View.VISIBLE);
		}

		setImageAdapter(images, holder.gv_images);

	}

	private void setImageAdapter(final List<Attachment> images, GridView gv_images) {
		// A null list and an empty list both count as zero and hide the grid.
		int imageSize = images != null ? images.size() : 0;
		if (imageSize < 1) {
			gv_images.setVisibility(View.GONE);
		} else {
			gv_images.setVisibility(View.VISIBLE);
			// Reuses the grid's existing adapter on recycled rows and only swaps its images; the
			// cast requires any adapter already on this grid to be an ImageAddAdapter.
			ImageAddAdapter imageAdapter = (ImageAddAdapter) gv_images.getAdapter();
			if (imageAdapter == null) {
				imageAdapter = new ImageAddAdapter(mContext, images);
				imageAdapter.setImageStyleType(ImageStyleType.Rect);
				imageAdapter.setEdit(false);
				gv_images.setAdapter(imageAdapter);
			} else {
				imageAdapter.refresh(images);
			}
			// Grid sizing is handed to the activity and skipped for any other context.
			if (mContext instanceof BaseActivity) {
				((BaseActivity) mContext).updateGridViewSize(gv_images, imageAdapter);
			}
		}
		// Set even when the grid is hidden; the listener captures this bind's images list.
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				if (mContext instanceof BaseActivity) ((BaseActivity) mContext).browseImages(position, (ArrayList<Attachment>) images);
			}
		});

	}
}
