/*
 * Binds group event items into rows of a RecyclerView built on AbstractRecyclerAdapter. The base
 * class drives binding and calls bindData per position, and only GroupEventBean elements are drawn
 * here. Each row shows the title, a status worked out by comparing the current time with the
 * deadline, the creation time, type, author name, avatar and an optional image that opens
 * ImageBrowserActivity_ when tapped. The option icon reports the bound position to an
 * OnMomentOptionListener given through setOnMomentOptionListener. That listener is read at click
 * time, so it may be set before or after rows are bound.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {

    /**
     * Receiver for taps on a row's option icon; while it is null those taps do nothing.
     */
    protected OnMomentOptionListener mOnMomentOptionListener;

    public EventRecyclerAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same event row layout; viewType is not looked at.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_recycler_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseViewHolder vh, final int position) {
        // mDataSet is typed List<T>, so the element type is checked at run time and rows holding
        // any other type are not bound here.
        Object obj = mDataSet.get(position);
        if (obj instanceof GroupEventBean) {
            GroupEventBean data = (GroupEventBean) obj;
            // The cast holds because onNewViewHolder only ever creates this class's ViewHolder.
            bindMomentData((ViewHolder) vh, data, position);
        }
    }

    public void setOnMomentOptionListener(OnMomentOptionListener l) {
        this.mOnMomentOptionListener = l;
    }

    private void bindMomentData(final ViewHolder holder, final GroupEventBean data, final int position) {
        holder.tvTitle.setText(data.getTitle());
        // The deadline must be text in this year-month-day hour:minute pattern; any other shape
        // throws ParseException and the row keeps the default in-progress status.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // the event stays in progress until its deadline has passed, or when the deadline can't be parsed
        boolean isInProgress = true;
        try {
            Date endDate = simpleDateFormat.parse(data.getDeadline());
            // after() is strict, so a deadline equal to the current moment still counts as in
            // progress.
            isInProgress = !(new Date()).after(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Ended events put the status view into the selected state and in-progress ones clear it,
        // so a recycled row does not keep an earlier state; the first label goes with in progress,
        // the second with ended.
        holder.tvStatus.setSelected(!isInProgress);
        holder.tvStatus.setText(isInProgress ? "进行中" : "已结束");
        holder.tvTime.setText(DateUtils.getFormatTime(data.getCreatedAt()));
        holder.tvType.setText(data.getType());
        holder.tvName.setText(data.getUsername());
        int defResid = R.drawable.ic_avatar;
        // With no icon URL the default avatar is loaded on its own, without the rounding
        // transform; otherwise the same drawable serves as placeholder and error image.
        if (TextUtils.isEmpty(data.getIcon())) {
            Glide.with(mContext).load(defResid).into(holder.ivAvatar);
        } else {
            Glide.with(mContext).load(data.getIcon())
                    .placeholder(defResid)
                    .error(defResid)
                    .transform(new GlideRoundTransformCenterCrop(mContext))
                    .into(holder.ivAvatar);
        }
        // Visibility is set on every bind in both branches, since a recycled row may have shown an
        // image for an earlier item.
        if (TextUtils.isEmpty(data.getUrl())) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            // defResid is reused, switched from the avatar default to the list item default for
            // the attached image.
            defResid = R.drawable.ic_list_item_default;
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.getUrl())
                    .placeholder(defResid)
                    .error(defResid)
                    .into(holder.ivImage);

            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The browser takes a list of attachments, so a one-element list wrapping the
                    // event URL is built and opened at index 0.
                    ArrayList<Attachment> attachments = new ArrayList<>();
                    Attachment attachment = new Attachment();
                    attachment.setUrl(data.getUrl());
                    attachments.add(attachment);

                    ImageBrowserActivity_.intent(mContext)
                            .isLocal(false)
                            .mCurrentItem(0)
                            .mImageList(attachments)
                            .start();
                }
            });
        }

        // Content is first limited to 2 lines by Utils.setMaxEcplise; the UiUtils call at the end
        // of the method then updates the same view with the value 35, and runs last.
        Utils.setMaxEcplise(holder.tvContent, 2, data.getContent());

        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound.
                if (mOnMomentOptionListener != null) {
                    mOnMomentOptionListener.onOption(position);
                }
            }
        });

        UiUtils.updateTextView(holder.tvContent, data.getContent(), 35);
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated so binding does not
     * search the view tree again.
     */
    public class ViewHolder extends BaseViewHolder {
        public ImageView ivAvatar, ivOption, ivImage;

        public TextView tvName, tvTitle, tvType, tvTime, tvContent, tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);

            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
