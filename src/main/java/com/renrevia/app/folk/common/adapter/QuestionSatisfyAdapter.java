/*
 * Binds star-rating comment rows into one recycled layout, accepting two CommentsBean classes from
 * different packages and applying the same rules to each: rating text, content (hidden when
 * empty), a shortened name, a formatted time and a round avatar. Items of any other type leave the
 * reused view unchanged.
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
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class QuestionSatisfyAdapter extends MyBaseAdapter {

    public QuestionSatisfyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Delegates all binding to createItemView.
        return createItemView(position, convertView, parent);
    }

    private View createItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and reused through the tag afterwards.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_stars_comments, null);
            holder = new ViewHolder();
            holder.tv_satisfaction = (TextView) convertView.findViewById(R.id.tv_satisfaction);
            holder.tv_satisfaction_content = (TextView) convertView.findViewById(R.id.tv_satisfaction_content);
            holder.iv_satic_comment_avatar = (ImageView) convertView.findViewById(R.id.iv_satic_comment_avatar);
            holder.tv_satis_comment_name = (TextView) convertView.findViewById(R.id.tv_satis_comment_name);
            holder.tv_satisfaction_time = (TextView) convertView.findViewById(R.id.tv_satisfaction_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        if (item instanceof CommentsBean) {
            CommentsBean bean = (CommentsBean) item;
            holder.tv_satisfaction.setText(bean.starsDesc);
            holder.tv_satisfaction_content.setText(bean.getContent());
            // Empty content hides the text view, so the row collapses instead of showing a blank
            // line.
            holder.tv_satisfaction_content.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
            // The name is cut by CommonUtil.getText with a length of 5.
            holder.tv_satis_comment_name.setText(CommonUtil.getText(bean.getName(),5,true));
            String intervalTime = DateUtils.getFormatTime(bean.getCreatedAt());
            holder.tv_satisfaction_time.setText(intervalTime);
            // With no icon URL, the default avatar loads directly with the round transform.
            // Otherwise the URL loads with the default as both placeholder and error image.
            if(TextUtils.isEmpty(bean.getIcon())){
                Glide.with(mContext).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransformCenterCrop(mContext)).into(holder.iv_satic_comment_avatar);
            } else {
                Glide.with(mContext).load(bean.getIcon()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransformCenterCrop(mContext)).into(holder.iv_satic_comment_avatar);
            }
        }else if (item instanceof com.renrevia.app.folk.common.baishi.bean.CommentsBean) {
            com.renrevia.app.folk.common.baishi.bean.CommentsBean bean = (com.renrevia.app.folk.common.baishi.bean.CommentsBean) item;
            holder.tv_satisfaction.setText(bean.starsDesc);
            holder.tv_satisfaction_content.setText(bean.getContent());
            holder.tv_satisfaction_content.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
            holder.tv_satis_comment_name.setText(CommonUtil.getText(bean.getName(),5,true));
            String intervalTime = DateUtils.getFormatTime(bean.getCreatedAt());
            holder.tv_satisfaction_time.setText(intervalTime);
            if(TextUtils.isEmpty(bean.getIcon())){
                Glide.with(mContext).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransformCenterCrop(mContext)).into(holder.iv_satic_comment_avatar);
            } else {
                Glide.with(mContext).load(bean.getIcon()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransformCenterCrop(mContext)).into(holder.iv_satic_comment_avatar);
            }
        }
        return convertView;
    }

    /**
     * Caches the five views of the rating layout for reuse by createItemView.
     */
    private class ViewHolder {
        ImageView iv_satic_comment_avatar;
        TextView tv_satisfaction;
        TextView tv_satisfaction_content;
        TextView tv_satisfaction_time;
        TextView tv_satis_comment_name;
    }
}
