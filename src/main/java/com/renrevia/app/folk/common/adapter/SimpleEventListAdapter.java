/*
 * A list adapter that draws group event rows, each with title, a status label worked out from the
 * event's deadline, type, author, avatar, truncated content and an optional picture. Rows reuse a
 * cached ViewHolder, and items that are not GroupEventBean keep whatever the reused view already
 * showed. Taps on the row, title, content or name all go to mOnClickListener with the position,
 * and the option icon goes to mOnOptionListener. Tapping the picture opens the image browser with
 * that one picture as a single-item list.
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
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SimpleEventListAdapter extends MyBaseAdapter {

    public SimpleEventListAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * When convertView is null, a new row is inflated and its holder attached; the view that is
     * returned is the one all listeners are bound to.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View currentConvertView;
        if (convertView == null) {
            holder = new ViewHolder();
            View inflate = View.inflate(mContext, R.layout.simple_event_list_item, null);
            holder.ivAvatar = (ImageView) inflate.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) inflate.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) inflate.findViewById(R.id.tv_time);
            holder.ivOption = (ImageView) inflate.findViewById(R.id.iv_option);
            holder.tvStatus = (TextView) inflate.findViewById(R.id.tv_status);
            holder.tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) inflate.findViewById(R.id.tv_content);
            holder.ivImage = (ImageView) inflate.findViewById(R.id.iv_image);
            holder.tvType = (TextView) inflate.findViewById(R.id.tv_type);
            inflate.setTag(holder);
            currentConvertView = inflate;
        } else {
            holder = (ViewHolder) convertView.getTag();
            currentConvertView = convertView;
        }
        final Object item = getItem(position);
        if (item instanceof GroupEventBean) {
            final GroupEventBean bean = (GroupEventBean) item;
            //标题
            holder.tvTitle.setText(bean.getTitle());
            //绑定状态
            boolean isOver;
            // The deadline must match "yyyy-MM-dd HH:mm"; any other format throws ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date parseDate = sdf.parse(bean.getDeadline());
                Date nowDate = new Date();

                // isOver is true while the current time is not after the deadline, including
                // exactly at it, and false once the deadline has passed.
                isOver = !nowDate.after(parseDate);

            } catch (ParseException e) {
                e.printStackTrace();
                // A deadline that cannot be parsed sets isOver to true, so it shows the same label
                // as a deadline still to come.
                isOver = true;
            }
            // The status view is selected only when isOver is false, which sets it apart visually
            // from the other case.
            holder.tvStatus.setSelected(!isOver);
            holder.tvStatus.setText(isOver ? "进行中" : "已结束");
            //绑定发布时间
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            holder.tvType.setText(bean.getType());
            holder.tvName.setText(bean.getUsername());
            //绑定头像
            int imageId = R.drawable.ic_avatar;
            // An empty icon loads the default avatar resource; otherwise the url is loaded with
            // rounded center-crop, and the default shows while loading and on error.
            if (TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(mContext).load(imageId).into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(bean.getIcon()).placeholder(imageId).error(imageId).transform(new GlideRoundTransformCenterCrop(mContext)).into(holder.ivAvatar);
            }
            //绑定图片
            boolean hasImage = !TextUtils.isEmpty(bean.getUrl());
            // A row without a url hides the picture, but a click listener set on an earlier item
            // remains on the reused view.
            if (!hasImage) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                int res = R.drawable.ic_list_item_default;
                holder.ivImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.getUrl()).placeholder(res).error(res).into(holder.ivImage);

                //初始化监听
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps the single url in a new Attachment, because the browser takes a
                        // list of attachments, and opens it at index 0 as remote content.
                        ArrayList<Attachment> mUrls = new ArrayList<>();
                        Attachment attachment = new Attachment();
                        attachment.setUrl(bean.getUrl());
                        mUrls.add(attachment);
                        ImageBrowserActivity_.intent(mContext).isLocal(false).mCurrentItem(0).mImageList(mUrls).start();
                    }
                });

            }
            // Listeners are set again on every bind, so each one captures the current position.
            initListenner(position, currentConvertView, holder);
            //绑定内容
            String content = bean.getContent();
            // The content is passed to updateTextView with a limit of 35.
            UiUtils.updateTextView(holder.tvContent, content, 35);

            // Copy handling is bound to the title and content after the click listeners.
            CommonUtil.bindCopyEvent(holder.tvTitle);
            CommonUtil.bindCopyEvent(holder.tvContent);
        }
        return currentConvertView;
    }

    /**
     * The row, content, title and name all send onClick(position) on mOnClickListener, and the
     * option icon sends onOptionClick(position); a null listener makes the tap do nothing.
     */
    private void initListenner(final int position, View currentConvertView, final ViewHolder holder) {
        currentConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onOptionClick(position);
                }
            }
        });
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    private class ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;
        public TextView tvStatus;
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView ivImage;
        public TextView tvType;
    }
}
