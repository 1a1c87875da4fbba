/*
 * Fills a list of conflict comments, reusing each row view through a ViewHolder stored as the
 * view's tag. For each CommentItem, getView sets name, formatted time, content and avatar, a
 * satisfaction label derived from the star count, and a solved or unsolved label.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class ConflictCommentAdapter extends MyBaseAdapter {

    public ConflictCommentAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled view is offered; the holder goes into the tag so
            // later reuse skips the findViewById lookups. With a null parent, layout_ attributes
            // on the item's root are not applied.
            convertView = mInflater.inflate(R.layout.conflict_comment_item, null);
            holder = new ViewHolder();
            holder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            holder.tvSatisfaction = (TextView) convertView.findViewById(R.id.tv_satisfaction);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object data = getItem(position);
        // Data of any other type returns the view unchanged, so a recycled row keeps the previous
        // comment's contents.
        if (data instanceof ConflictBean.CommentItem) {
            ConflictBean.CommentItem commentItem = (ConflictBean.CommentItem) data;
            holder.nameView.setText(commentItem.getUsername());
            holder.timeView.setText(DateUtils.getFormatTime(commentItem.getCreatedAt()));
            holder.contentView.setText(commentItem.getContent());

            String icon = commentItem.getIcon();
            // An empty or null icon loads the default avatar directly, without a transform;
            // otherwise the URL loads with that avatar as placeholder and error image, passed
            // through GlideRoundTransformCenterCrop.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(holder.avatarView);
            } else {
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                        .into(holder.avatarView);
            }

            updateStars(commentItem.getStars(), holder);
            // Only solved == 1 shows solved; 0 or any other value shows unsolved.
            holder.tvResult.setText(commentItem.getSolved() == 1 ? R.string.solved : R.string.unsolved);
        }

        return convertView;
    }

    /**
     * Maps stars to three labels: 3 or more is very satisfied, exactly 2 is basic, and 1, 0 or
     * negative is not satisfied; e.g. 5 stars gives very satisfied.
     */
    private void updateStars(int stars, ViewHolder holder) {
        if (stars >= 3) {
            holder.tvSatisfaction.setText(R.string.very_satisfied);
        } else if (stars >= 2) {
            holder.tvSatisfaction.setText(R.string.basic_satisfied);
        } else {
            holder.tvSatisfaction.setText(R.string.not_satisfied);
        }
    }

    /**
     * Caches the six row views so a recycled convertView can be refilled without new lookups.
     */
    class ViewHolder {
        TextView tvResult;
        TextView tvSatisfaction;
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
    }

}
