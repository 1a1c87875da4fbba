/*
 * Binds each QuestionBean in the adapter's data into a policy_advice_item row showing avatar,
 * content, creation time, reply count and user name. getView inflates a row only when no recycled
 * view is given, caches its child views in a ViewHolder stored as the view's tag, then rebinds
 * every field from the item. Click listeners are attached for every position whatever the item
 * type, and each forwards the row position to mOnClickListener. Avatar loading goes through
 * bindImageData, which falls back to the default drawable when the icon is empty.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class PolicyWSAdapter <T> extends MyBaseAdapter {
    private class ViewHolder {
        public ImageView ivAvatar;
        TextView tvContent;
        TextView tvName;
        TextView tvTime;
        TextView tvReply;
    }
    /**
     * Length handed to CommonUtil.getText when a non-anonymous user name is shown.
     */
    private static final int MAX_NAME_LEN = 3;

    public PolicyWSAdapter(Context context, List data) {
        super(context, data);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.policy_advice_item, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) itemView.findViewById(R.id.tv_title);
            holder.tvName = (TextView) itemView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) itemView.findViewById(R.id.tv_created);
            holder.ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            holder.tvReply = (TextView) itemView.findViewById(R.id.tv_reply);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        holder.tvContent.setMaxLines(2);
        Object item = getItem(position);
        if (item instanceof QuestionBean) {
            QuestionBean questionBean = (QuestionBean) item;

            bindImageData(questionBean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);
            holder.tvContent.setText(questionBean.getContent());
            // Null or empty content collapses the text view with GONE instead of leaving a blank
            // line.
            boolean isEmpty = TextUtils.isEmpty(questionBean.getContent());
            holder.tvContent.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            holder.tvTime.setText(DateUtils.getFormatTime(questionBean.getCreatedAt()));

            holder.tvName.setVisibility(View.VISIBLE);

            List<QuestionReplyBean> reply = questionBean.getReply();
            // The size of the loaded reply list takes priority, and getReplyCount is used only
            // when that list is null or empty. For example, a null list with a reply count of 4
            // shows "4回复", and 0 from both leaves the label empty.
            int replySize = reply!=null? reply.size() : 0;
            if (replySize < 1) {
                replySize = questionBean.getReplyCount();
            }
            if (replySize < 1) {
                holder.tvReply.setText("");
            } else {
                holder.tvReply.setText(String.format("%d回复", replySize));
            }
            int anonymous = questionBean.getAnonymous();
            // Any value above zero counts as anonymous. A second Glide load of the plain default
            // avatar into the same view replaces the icon request started above, and the username
            // is shown untouched. Otherwise the name first goes through CommonUtil.getText with
            // MAX_NAME_LEN.
            if (anonymous > 0) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
                holder.tvName.setText(questionBean.getUsername());
            } else {
                holder.ivAvatar.setVisibility(View.VISIBLE);
                String subUserName = CommonUtil.getText(questionBean.getUsername(), MAX_NAME_LEN, true);
                holder.tvName.setText(subUserName);
            }
        }

        initListenner(position, itemView, holder);
        return itemView;
    }

    /**
     * New listeners replace the old ones on every bind, so a recycled row reports the position it
     * now shows. The null checks skip views the layout may lack.
     */
    private void initListenner(final int position, View itemView, ViewHolder holder) {
        // 设置点击事件
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        if (holder.tvContent != null) {
            holder.tvContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        if (holder.tvName != null) {
            holder.tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
    }

    /**
     * Picks one of four Glide requests. An empty resId loads defaultRes directly, while a
     * non-empty one loads resId with defaultRes as placeholder. isRound adds
     * GlideRoundTransformCenterCrop in both cases, and a null imageView does nothing.
     */
    private void bindImageData(String resId, ImageView imageView, int defaultRes, boolean isRound) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(resId)) {
            if (isRound) {
                Glide.with(mContext).load(defaultRes).transform(new GlideRoundTransformCenterCrop(mContext)).into(imageView);

            } else {
                Glide.with(mContext).load(defaultRes).into(imageView);
            }
        } else {

            if (isRound) {
                Glide.with(mContext).load(resId).placeholder(defaultRes).placeholder(defaultRes).transform(new GlideRoundTransformCenterCrop(mContext)).into(imageView);
            } else {
                Glide.with(mContext).load(resId).placeholder(defaultRes).placeholder(defaultRes).into(imageView);
            }
        }
    }
}
