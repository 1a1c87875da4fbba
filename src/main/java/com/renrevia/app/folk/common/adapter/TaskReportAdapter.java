/*
 * Fills ListView rows either as task actions (TaskMgrActionItem) or as task reports
 * (TaskMgrReportItem), depending on the category set through setCategory(), which defaults to
 * TaskReport. getView() sends every row to the builder for the current category, and each builder
 * inflates its own layout but shares one ViewHolder class. Report rows also fill a GridView of
 * image attachments through a reused AttachmentAdapter, and tapping an image opens
 * ImageBrowserActivity_ at that image.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrActionItem;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReportItem;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class TaskReportAdapter<T> extends MyBaseAdapter {
    public enum Category {
        TaskReport,
        TaskAction
    }


    /**
     * Read on every getView() call, so a change takes effect as the list is bound again.
     */
    private Category mCategory = Category.TaskReport;

    public TaskReportAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (mCategory == Category.TaskAction) {
            view = createTaskActionView(position, convertView, parent);
        } else {
            view = createTaskReportView(position, convertView, parent);
        }
        return view;
    }

    private View createTaskActionView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_task_action, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvRegion = (TextView) view.findViewById(R.id.tv_region);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        Object o = getItem(position);
        // Items of another type leave the recycled row showing its previous content.
        if (o != null && o instanceof TaskMgrActionItem) {
            TaskMgrActionItem item = (TaskMgrActionItem) o;
            if (!TextUtils.isEmpty(item.getHandlerIcon())) {
                Glide.with(mContext).load(item.getHandlerIcon())
                        .error(R.drawable.ic_avatar_round)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .placeholder(R.drawable.ic_avatar_round)
                        .into(viewHolder.ivAvatar);
            } else {
                // Cancels any pending Glide load into this view before showing the default round
                // avatar, so a late image cannot overwrite it.
                Glide.clear(viewHolder.ivAvatar);
                viewHolder.ivAvatar.setImageResource(R.drawable.ic_avatar_round);
            }
            viewHolder.tvName.setText(item.getHandlerName());
            viewHolder.tvRegion.setText(item.getHandlerRegion());
            String content = item.getContent();
            viewHolder.tvTitle.setText(content);
            viewHolder.tvTime.setText(item.getUpdatedAt());


        }

        return view;
    }

    /**
     * Builds a report row: the poster's avatar, name and region, the content, the creation time,
     * and an attachment grid.
     */
    private View createTaskReportView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_task_report, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvRegion = (TextView) view.findViewById(R.id.tv_region);
            viewHolder.gv = (GridView) view.findViewById(R.id.gv_images);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        Object o = getItem(position);
        if (o != null && o instanceof TaskMgrReportItem) {
            TaskMgrReportItem item = (TaskMgrReportItem) o;
            if (!TextUtils.isEmpty(item.getPosterIcon())) {
                Glide.with(mContext).load(item.getPosterIcon())
                        .error(R.drawable.ic_avatar_round)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .placeholder(R.drawable.ic_avatar_round)
                        .into(viewHolder.ivAvatar);
            } else {
                Glide.clear(viewHolder.ivAvatar);
                viewHolder.ivAvatar.setImageResource(R.drawable.ic_avatar_round);
            }
            viewHolder.tvName.setText(item.getPosterName());
            viewHolder.tvRegion.setText(item.getPosterRegion());
            String content = item.getContent();
            List<Attachment> attachments = item.getAttachments();
            viewHolder.tvTitle.setText(content);
            viewHolder.tvTime.setText(item.getCreatedAt());
            setAttachment(viewHolder.gv, attachments);

        }
        return view;
    }

    /**
     * Shared by both layouts; gv is set only for report rows, because the action layout inflated
     * here has no grid lookup.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvRegion;
        TextView tvTitle;
        public TextView tvTime;
        private GridView gv;
    }

    /**
     * Creates the grid's adapter once per grid, with square images whose width and height are both
     * task_report_image_width, and later only refreshes it with the new attachments.
     */
    private void setAttachment(GridView gv, final List<Attachment> attachments) {
        AttachmentAdapter adapter = (AttachmentAdapter) gv.getAdapter();
        if (adapter == null) {
            adapter = new AttachmentAdapter(mContext, attachments);
            adapter.setType(AttachmentAdapter.Type.IMAGE);
            int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
            adapter.setImageWidth(imageWidth);
            adapter.setImageHeight(imageWidth);
            gv.setAdapter(adapter);
        } else {
            adapter.refresh(attachments);
        }
        // The listener is replaced on every bind, so it always refers to this row's attachments.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips taps past the end of the list; the cast requires the list
                // to be an ArrayList at runtime, or it throws ClassCastException.
                if (attachments != null && attachments.size() > position) {
                    ImageBrowserActivity_.intent(mContext).parcelableArrayListExtra("OBJECT",
                            (ArrayList)attachments).extra("position", position).start();
                }
            }
        });
    }

}
