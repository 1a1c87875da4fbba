/*
 * Shows each feedback item's content, time and status in an item_feedback row and reports delete
 * taps by position. The list belongs to the caller through the base class. A holder caches the
 * row's views so a recycled row does not look them up again.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.clue.FeedbackBean;

import java.util.List;

/**
 * 我提交的线索：内容、时间、处理状态，右侧删除按钮。列表由界面修改后刷新。
 */
public class FeedBackAdapter extends BackedListAdapter<FeedbackBean> {

    /**
     * Receives the adapter position of the row whose delete icon was tapped; removing the item and
     * refreshing are left to the receiver.
     */
    public interface OnDeleteClick {
        void onDeleteClick(int position);
    }

    /**
     * Optional; while it is null, delete taps do nothing.
     */
    private OnDeleteClick onDeleteClick;

    public FeedBackAdapter(List<FeedbackBean> data, Context context) {
        super(context, data);
    }

    public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its views found once and stored in the tag, and a recycled row reads them
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_feedback, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedbackBean bean = data.get(position);
        holder.tv_content.setText(bean.getContent());
        holder.tv_time.setText(bean.getCreatedAt());
        holder.tv_status.setText(bean.getStatusDes());
        // The click listener is replaced on every bind, so a recycled row reports its current
        // position, not the one it was first built for.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (onDeleteClick != null) {
                    onDeleteClick.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_content, tv_time, tv_status;
        ImageView iv_delete;
    }
}
